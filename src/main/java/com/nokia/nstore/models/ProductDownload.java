/*
 * Tracks one product's download and install progress, keyed by the product's package name. The id
 * is derived from the product at construction and again in setProduct, and equals and hashCode use
 * only that id, so two downloads of the same package match in sets and maps.
 */
package com.nokia.nstore.models;

/*
 * Class used to track installation state of a product download.
 */
public class ProductDownload {
	
	public enum InstallPhase {
		DOWNLOADING_URL, INSTALLING, FINISHED
	}

	// Member vars
	private CompactProduct product;
	private String id;
	/**
	 * Starts in INSTALLING with install id -1 and zero state, error and progress until the setters
	 * change them.
	 */
	private InstallPhase installPhase = InstallPhase.INSTALLING;
	private int installState = 0;
	private long installId = -1;
	private int installError = 0;
	private int contentSize;
	private long progress = 0;

	public ProductDownload(CompactProduct prod) {
		product = prod;
        id = getId(product);
	}

	/**
	 * Needs a non-null product, whose package name becomes the id.
	 */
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
	 * Replacing the product changes the id and so the hash; do this only while the object is
	 * outside hash-based collections.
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
		// Only another ProductDownload can be equal, and then by id alone.
		if (!(obj instanceof ProductDownload))
			return false;
		ProductDownload other = (ProductDownload) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

}
