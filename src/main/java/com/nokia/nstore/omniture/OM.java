package com.nokia.nstore.omniture;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.Product;
import com.nokia.nstore.models.UpdateInfo;

import java.util.HashMap;

/**
 * Shared reporter; each method sends a page name, plus an optional link type, optional parameters
 * and, in the four-argument form, a category.
 */
public class OM extends OMReporter {
    
    public static final String launchPlaySetPage = "content launched-played-set";
    public static final String contentInstalledPage = "content installed";
    public static final String updateAll = "updateall pressed";
    public static final String updatesPage = "all updates";

    public static final String wishlistPage = "account:my stuff:wishlist";
    public static final String privayPage = "account:my account:privacy policy";
    public static final String serviceTermsPage = "account:my account:ovi service terms";
    public static final String storeTermsPage = "account:my account:store terms";
    public static final String confirmPurchasePageNoPms = "cart:choose payment method:no pms";
    public static final String confirmPurchasePage = "cart:confirm purchase:pms";
    
    public static final String downloadStartsPage = "download starts";
    public static final String downloadCompletedPage = "download completed";
    public static final String downloadErrorPage = "download error";
    public static final String confirmPayment = "confirm payment";
    public static final String cancelPayment = "cancel payment";
    
    public static final String freeWord = "free";
    public static final String downloadWord = "download";
    public static final String priceWord = "price";
    public static final String buyWord = "buy";
    
    public static final String link = "lnk_o";
    
    /**
     * Lazily created and shared; there is no locking around creation.
     */
    static OM instance;
    public static OM getOM() {
        if (instance == null) {
            instance = new OM();
        }
        return instance;
    }
    
	public void omText(String pname) {
	}
	
    /**
     * OM TRACKING -- triggered by Main screen (OMTR001-01-001)
     * @param hasupdate whether there is a theme pack
     * @param stats the label of the theme pack
     */	
    public void OMTR001(boolean hasupdate,String stats){
    	
        HashMap<String,String> params = new HashMap<String,String>();
        
        // When hasupdate is false, report still receives an empty, non-null map.
        if (hasupdate) {
        	// stats is appended to "event47" with no separator; a null or empty value leaves just
        	// "event47".
        	if (stats == null || stats.length() <= 0) stats = "";
	        params.put("ev","event47"+stats);
        }
        report("home",null,params);
    }    
    /**
     * OM TRACKING -- triggered by flipping the page 
     */   
    public void OMTR002(){
        report("menu", null, null);
    } 

    /**
     * OM TRACKING -- reports the given tab as the page name
     * @param tab tab name
     */
    public void OMTR006(String tab){
        report(tab, null, null);   
    }    
    /**
     * OM TRACKING -- triggered by starting download 
     * @param String id
     */    
    public void OMTR026(String id){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ev", "event13");
        // The id is sent with a leading ';'; a null id becomes ";null" through string
        // concatenation.
        params.put("pl", ";"+id);
        report(downloadStartsPage, link, params);
    }
    /**
     * OM TRACKING -- triggered by download completed
     * @param String id
     */    
    public void OMTR027(String id){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ev", "event15");
        params.put("pl", ";"+id);
        report(downloadCompletedPage, link, params);
    }
    /**
     * OM TRACKING -- triggered by Installing app anew, (on Updates tab) 
     * @param String id
     */    
    public void OMTR028(String id){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ev", "event40");
        params.put("pl", ";"+id);
        report(contentInstalledPage, link, params);
    }    
    /**
     * OM TRACKING -- triggered by launchplayset event
     * @param String id
     */
    public void OMTR29(String id){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ev", "event37");
        params.put("pl", ";"+id);
        report(launchPlaySetPage, link, params);
    }
    
    /**
     * OM TRACKING -- triggered by a download error
     * @param String id
     */    
    public void OMTR030(String id,String status){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ev", "event41");
        params.put("pl", ";"+id);
        // status may be null; HashMap stores the null value.
        params.put("c31",status);
        report(downloadErrorPage, link, params);
    }
    /**
     * OM TRACKING -- triggered by click on "Privacy Policy" button 
     */    
    public void OMTR036(){
        report(privayPage, null, null);
    }
    
    /**
     * OM TRACKING -- triggered by click on "ovi store service terms" button
     */    
    public void OMTR037(){
        report(serviceTermsPage, null, null);
    }
    
    /**
     * OM TRACKING -- triggered by click on "ovi store terms" button 
     */    
    public void OMTR038(){
        report(storeTermsPage,null, null);
    }
       
    /**
     * OM TRACKING -- triggered by select banner (on store main page)
     */    
    public void OMTR042(){
        // Reports an empty page name.
        report("", null, null);
    }

    /**
     * OM TRACKING -- triggered by selecting an application (under 'recommendations/collections' tab)
     * @param Product product
     */    
    public void OMTR044(Product product){
        HashMap<String,String> params = new HashMap<String,String>();
        if (product != null) params.put("pl",product.productid);
        report("content",null, params);
    }
    /**
     * OM TRACKING -- triggered by free application not installed
     * @param Product product
     */    
    public void OMTR050(Product product){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ev", "event30,event42");
        if (product != null) params.put("pl",";"+product.productid);
        report("content:download button (free)", null, params);
    }
    /**
     * OM TRACKING -- triggered by paid application
     * @param Product product
     */    
    public void OMTR051(Product product){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ev", "event30,event44");
        if (product != null)params.put("pl",";"+product.productid);
        report("content:buy button (paid)", null, params);
    }

    /**
     * OM TRACKING -- triggered a search action
     * @param String st
     */
    public void OMTR072(String st){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("c36",st);
        report("search",null, params);
    }
    /**
     * OM TRACKING -- triggered when search has results
     */
  public void OMTR073(){
      HashMap<String,String> params = new HashMap<String,String>();
      params.put("ev", "event14");
      report("search results",null, params);
  }    
  
  /**
   * OM TRACKING -- triggered when search has no results
   */
  public void OMTR074(){
      HashMap<String,String> params = new HashMap<String,String>();
      params.put("ev", "event14,event46");
      report("search results:zero",null, params);
  }
  
  /**
   * OM TRACKING -- triggered on the cart payment page
   */
  public void OMTR077084(String error,String id,boolean pms){
      // These literals equal confirmPurchasePage and confirmPurchasePageNoPms; pms selects between
      // them.
      String pagename="cart:confirm purchase:pms", param="scAdd";
      
      if(!pms){
          pagename = "cart:choose payment method:no pms";
      }
      
      // A non-empty error adds event63 after scAdd; a null or empty error sends scAdd alone.
      if(error != null && error.length() > 0){
    	  param="scAdd,event63";
      }    		  
      HashMap<String,String> params = new HashMap<String,String>();
      params.put("ev",param);
      params.put("pl",id);
      report(pagename,null, params);
  }    
 
  public void OMTR139(){
	  HashMap<String,String> params = new HashMap<String,String>();
	  params.put("ev", "event61");
	  report(cancelPayment,link, params);
  }
  public void OMTR145(){
	  HashMap<String,String> params = new HashMap<String,String>();
	  params.put("ev", "event64");
	  report(confirmPayment,link, params);
  }
  
  /**
   * OM TRACKING -- triggered when the password is re-entered
   */
  public void OMTR078(boolean pms,String error){
	  HashMap<String,String> params = new HashMap<String,String>();
      
      if(error != null && error.length() > 0){
    	  params.put("c31",error);
      }    		  
      report( (pms ? "re-enter password:pms" : "re-enter password:nopms")
    		  ,null,params);    	  
  }
  
  
  /**
   * OM TRACKING -- triggered when purchase is started (enter card details)
   */
   public void OMTR081_086(boolean pms){
	  
	  report( (pms ? "cart:enter card details:pms" :
          "cart:enter card details:nopms"),null, null);    	  
  }   
   /**
    * OM TRACKING -- triggered when a cart error occurs
    */   
  public void OMTR076(String error){
	  
	  HashMap<String,String> params = new HashMap<String,String>();
	  // error is stored as given, including null.
	  params.put("c31",error);
	  report("cart:error",null, params);    	  
  }
  
  /**
   * OM TRACKING -- triggered when purchase is started (postpurchase)
   */  
  public void OMTR143_144(boolean pms){
	  
	  report( ( pms ? "cart:op notification:pms" :
          "cart:op notification:nopms" ),null, null);    	  
  }
  
  
  /**
   * OM TRACKING -- triggered when ovi terms are viewed (postpurchase)
   */
  public void OMTR091(){
      report("cart:ovi store terms",null, null);
  }
  
  /**
   * OM TRACKING -- triggered when app store privacy policy view (postpurchase)
   */   
  public void OMTR092(){
      report("cart:privacy policy",null, null);
  }
  
  
  /**
   * OM TRACKING -- triggered when update is forced
   */     
  public void OMTR117_160(UpdateInfo update){
	  // A null update, or one not forced, is reported as "update client optional".
	  boolean caseVariable = (null == update || update.forced == false)?false:true;
	  String string = "update client "+((caseVariable)?"forced":"optional");
	  
	  report(string, null, null,"update");
  }
  
  /**
   * OM TRACKING -- triggered when update is deferred by user
   */    
  public void OMTR161(){
	  
	  report("update deferred by user",null, null,"update");
  }  
  
  /**
   * OM TRACKING -- triggered when app store exited after update deferred
   */    
  public void OMTR162(){
	  report("update exit store",null, null,"update");
  }	  
	
  /**
   * Reports a quick-download button click, or its cancel, in the wishlist or in a category.
   */ 
  private void reportQuickDownload(final String word, final String opt,String category,boolean wishstore,boolean cancel){
	  
	  // Builds the page name. For example, word "free", wishstore true and cancel false give
	  // "wishlist:free clicked (quick download)", with the category forced to "account".
	  String caseVariable = "";
	  
	  if(wishstore == true){
		  caseVariable = "wishlist:";
		  category = "account";
	  }
	  caseVariable += word + ((cancel)?" cancel":" clicked") + " (quick download)";
	  
      // Outside the wishlist, a null category is sent as an empty string.
      if (category == null) category = "";
	  
	  // Anonymous HashMap subclass filled by an instance initializer. HashMap is Serializable,
	  // hence serialVersionUID, and being non-static, the subclass holds a reference to this OM.
	  report(caseVariable ,null, new HashMap<String,String>(){
		  private static final long serialVersionUID = 1L;		  
		  {put("ev",opt);}
      },category
	  ); 
  }  
  
  public void OMTR158(){
	  reportQuickDownload(freeWord,"event30,event42,event91",null,true,false);
  }  
  public void OMTR166(String category){
	  reportQuickDownload(freeWord,"event30,event42,event91",category,false,false);
  }
  
  /**
   * OM TRACKING -- triggered when dwnldbtn_clicked for free item
   */ 
  public void OMTR159(){
	  reportQuickDownload(downloadWord,"event30,event42,event92",null,true,false);
  }  
  public void OMTR167(String category){
	  reportQuickDownload(downloadWord,"event30,event42,event92", category,false,false);
  }  
  
  /**
   * OM TRACKING -- triggered when installation_cancelled free item
   */ 
  public void OMTR163(){
	  reportQuickDownload(downloadWord,"event41,event93",null,true,true);
  }    
  public void OMTR168(String category){
	  reportQuickDownload(downloadWord,"event41,event93",category,false,true);
  }   
  
  /**
   * OM TRACKING -- triggered when dwnldbtn_clicked for price item
   */ 
  public void OMTR164(){
	  reportQuickDownload(priceWord,"event30,event42,event94",null,true,false);
  }  
  public void OMTR169(String category){
	  reportQuickDownload(priceWord,"event30,event42,event94",category,false,false);
  }

  /**
   * OM TRACKING -- triggered when dwnldbtn_clicked for buy item
   */
  public void OMTR165(){
	  reportQuickDownload(buyWord,"event30,event42,event95",null,true,false);
  }   
  public void OMTR170(String category){
	  reportQuickDownload(buyWord,"event30,event42,event95",category,false,false);
  }

  /**
   * OM TRACKING -- triggered when update is clicked
   */     
  public void OMTR118(){
	  
	  report("update client button clicked", null, new HashMap<String,String>(){
		  private static final long serialVersionUID = 1L;		  
		  {put("ev","event49");}
      },"update");
  }
  
  /**
   * OM TRACKING -- triggered when update is canceled by user
   */     
  public void OMTR119(){
	  
	  report("update canceled by user", null, new HashMap<String,String>(){
		  private static final long serialVersionUID = 1L;		  
		  {put("ev","event50");}
      },"update");
  } 
  
  /**
   * OM TRACKING -- triggered when installation fails
   */    
  public void OMTR150(CompactProduct product){
	  
	  HashMap<String,String> map = new HashMap<String,String>();
	  map.put("ev","event29");  
	  if (product != null) map.put("pl",";"+product.productid);		  
	  report("installation error",link, map );
	  
  }   
  
  private String makeContentStr(Product product, String what) {		  
	   //content:Arcade:Driving:reviews tab clicked

	  String catterm = "";
	  String subcatterm="";
		  
	  if (product != null) {
		if (product.categoryTerm != null) catterm = product.categoryTerm;
		if (product.subcategory != null && product.subcategory.term != null) subcatterm = product.subcategory.term;
	}
	  // With categoryTerm "Arcade", subcategory term "Driving" and what "all reviews", this gives
	  // "content:Arcade:Driving:all reviews"; a null product gives "content:::all reviews".
	  return "content:"+catterm+":"+subcatterm+":"+what;
	  
	  
  }
  private HashMap<String,String> makeOthers(String ev, Product product){
	  HashMap<String,String> map = new HashMap<String,String>();
	  // A null ev leaves out "ev" and a null product leaves out "pl"; the returned map is never
	  // null.
	  if (ev != null) map.put("ev",ev);		  
	  if (product != null) map.put("pl",";"+product.productid);
	  
	  return map;
  }
    
  /**
   * OM TRACKING -- triggered by select all reviews 
   * @param product the product
   */     
  public void OMTR059(Product product){
	  report(makeContentStr(product, "all reviews"), null, makeOthers("event36", product)); 
  }   
  
  /**
   * OM TRACKING  triggered by giving a star  rating,Rate only
   */
  
  public void OMTR061_71(Product product,int stars,boolean write){
	  String event = null;
	  
	  // Star counts outside 1 to 5 leave event null, so a rate-only report carries no "ev" key.
	  switch (stars) {
        case 1: event = "event31"; break;
        case 2: event = "event32"; break;
        case 3: event = "event33"; break;
        case 4: event = "event38"; break;
        case 5: event = "event39"; break;
      }
      
      String what = "content rated only";
      
      if (write) {
    	  what = "content rated and reviewed";
    	  // event34 goes first; for example, 4 stars with a review gives "event34,event38".
    	  if (event != null) event = "event34,"+event;
    	  else event = "event34";
      } 
      
      report(makeContentStr(product, what), null, makeOthers(event, product));
  }
  
  /**
   * OM TRACKING -- triggered when adding/removing wishlist
   * @param product the product
   */     
  public void OMTR155(Product product){
	  report(makeContentStr(product, "wishlist clicked"), null, makeOthers("event60", product));  
  }   
  
  /**
   * OM TRACKING -- triggered when the wishlist is shown
   */ 
  public void OMTR157(){
	  report( wishlistPage, null, null );
  }
  
  /**
   * OM TRACKING -- triggered when user select the “Home” tab
   */ 	  
  public void OMTR128(String riotext,String opid){
	  // Both arguments are lowercased, so a null riotext or opid throws NullPointerException. For
	  // example, "Apps" and "ABC" give "home:apps tab (opco=abc)".
	  String pagename = "home:" + riotext.toLowerCase() + " tab (opco="+opid.toLowerCase()+")";
	  report( pagename, null, null );	  
  }
  
  /**
   * OM TRACKING -- triggered when user select the one of the riotext
   * @param String 
   */ 
  public void OMTR008_13(String riotext,String opnp){
	  // With opnp set, riotext is lowercased and must be non-null; otherwise riotext keeps its
	  // case and a null riotext appears as "null".
	  report( (opnp != null)
			  ? "collections list:" + riotext.toLowerCase() + " (opnp="+opnp.toLowerCase()+")"
		      : "collections list:" + riotext + ":no items available"
		      , null, null );	  
  }
  
  /**
   * OM TRACKING -- triggered when updateall button pressed
   */ 
  public void OMTR134(){
	  
	  report( updateAll, null, new HashMap<String,String>(){		 
		  private static final long serialVersionUID = 1L;		  
		  {put("ev","event56");}
      } );	  
  }
  
  /**
   * OM TRACKING -- triggered when 'All' under updates tab selected
   */ 
  public void OMTR130(){		  
	  report( updatesPage, null,null );	  
  }  
}
