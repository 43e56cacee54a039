/*
 * Three callbacks a background task drives: onPreLoad first, load for the result, then onLoaded
 * with it.
 */
package com.fenbevia.jsq.image;

public interface AsyncTaskAction<T>
{
    public T load();

    public void onPreLoad();

    public void onLoaded( T data );
}
