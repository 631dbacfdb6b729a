package com.fw.basemodules.utils;

import android.os.AsyncTask;

/**
 * Stand-in for the maker's SDK task base (com.fw.basemodules): doInBackground runs off the main
 * thread, onPostExecute on it.
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {
}
