/*
 * Local list request that also remembers how many items the last result held.
 */
package com.fenbevia.jsq.request;

import java.util.List;

public abstract class LocalListRequest<T> extends LocalRequest<List<T>> {
	private int size = 0;

	@Override
	protected void onResult(List<T> data) {
		super.onResult(data);
		// A null result counts as 0 items.
		size = data == null ? 0 : data.size();
	}

	public int getSize() {
		return size;
	}
}
