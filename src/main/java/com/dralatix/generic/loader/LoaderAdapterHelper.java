package com.dralatix.generic.loader;

/**
 * Holds the adapter that a loader fragment shows for its loaded data.
 */
public interface LoaderAdapterHelper<A, D> {

	A getAdapter();

	void setAdapter(A adapter);

	/**
	 * Frees the data of an adapter that is no longer shown.
	 */
	void release(A adapter);
}
