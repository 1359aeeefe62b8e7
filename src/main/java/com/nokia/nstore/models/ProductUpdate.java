/*
 * Tracks install progress for one product update, with the same shape and defaults as the download
 * tracker: id from the package name, phase INSTALLING, install id -1 and zeros elsewhere. Identity
 * rests on the id alone through equals and hashCode.
 */
package com.nokia.nstore.models;

public class ProductUpdate {
	
	/**
	 * Separate from ProductDownload.InstallPhase even though the constants match, so values of the
	 * two cannot be mixed.
	 */
	public enum InstallPhase {
		DOWNLOADING_URL, INSTALLING, FINISHED
	}
	
	// Member vars
	private CompactProduct product;
	private String id;
	private InstallPhase installPhase = InstallPhase.INSTALLING;
	private int installState = 0;
	private long installId = -1;
	private int installError = 0;
	private int contentSize;
	private long progress = 0;

	public ProductUpdate(CompactProduct prod) {
		product = prod;
        id = getId(product);
	}

	public static String getId(CompactProduct prod) {
		return prod.package_name;
	}

	public String getId() {
		return id;
	}
	
	public CompactProduct getProduct() {
		return product;
	}

	/**
	 * Recomputes the id, which changes the hash; avoid this while the object sits in a hash-based
	 * collection.
	 */
	public void setProduct(CompactProduct product) {
		this.product = product;
        id = getId(this.product);
	}
	
	public InstallPhase getInstallPhase() {
		return installPhase;
	}
	
	public void setInstallPhase(InstallPhase installPhase) {
		this.installPhase = installPhase;
	}
	
	public int getInstallState() {
		return installState;
	}
	
	public void setInstallState(int state) {
		this.installState = state;
	}
	
	public long getInstallId() {
		return installId;
	}
	
	public void setInstallId(long id) {
		this.installId = id;
	}
	
	public void setInstallError(int installError) {
		this.installError = installError;
	}

	public int getInstallError() {
		return installError;
	}

	public int getContentSize() {
		return contentSize;
	}

	public void setContentSize(int contentSize) {
		this.contentSize = contentSize;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getProgress() {
		return progress;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// A ProductDownload for the same package is never equal to this, as only a ProductUpdate
		// passes this check.
		if (!(obj instanceof ProductUpdate))
			return false;
		ProductUpdate other = (ProductUpdate) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

}
