package com.torlevan.component.kissnow;

public interface PropertyKeys {
	
	/** Key of the property that tells whether media-folders are merged.
	 * <p>
	 * The value here should be <code>true</code> or <code>false</code>.
	 * </p>
	 */
	public static final String MERGE_FOLDERS = "mergefolders";
}
