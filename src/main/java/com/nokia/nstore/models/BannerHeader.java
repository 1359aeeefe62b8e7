/*
 * Wraps a product for a banner, copying its large icon and title; a null product leaves image and
 * title null.
 */
package com.nokia.nstore.models;

public class BannerHeader extends DataType {

  public CompactProduct product;
   public String image;
   public String title;

    public BannerHeader(CompactProduct aproduct){
        this.product = aproduct;
        if(aproduct != null){
            this.image = aproduct.icon_large;
            this.title = aproduct.title;
     }
    }
}
