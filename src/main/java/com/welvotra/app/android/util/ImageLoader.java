/*
 * Loads images from URLs into ImageViews using an in-memory map, a cache directory and one
 * background thread. display serves a cached bitmap at once, and on a miss it tags the view with
 * the URL and pushes a request. The first enqueue starts the thread, which pops the newest
 * request, reads the cached file or downloads the image, stores the bitmap in memory and posts it
 * to the UI thread. The post happens only if the view's tag still names that URL. The view tag is
 * the state that ties each view to its latest request.
 */
package com.welvotra.app.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ImageLoader {

	private final Map<String, Bitmap> bitmapCache;

	private final File cacheDir;

	private final RequestQueue requestQueue;

	private final Thread loaderThread;

	private class RequestQueue {

		/**
		 * Being a stack, the most recently requested image is loaded first.
		 */
		private final Stack<ImageRequest> requests;

		private RequestQueue() {
			requests = new Stack<ImageRequest>();
		}

		public void removeFor(final ImageView view) {
			// remove any other requests for the same image view
			int i = 0;
			// After a removal the next element shifts into index i, so i advances only when
			// nothing was removed.
			while (i < requests.size()) {
				if (requests.get(i).view == view) {
					requests.remove(i);
					continue;
				}
				i++;
			}
		}
	}

	private class ImageRequest {

		public final String url;

		public final ImageView view;

		public ImageRequest(final String url, final ImageView view) {
			this.url = url;
			this.view = view;
		}

	}

	private class BitmapDisplayTask implements Runnable {

		final Bitmap bitmap;

		final ImageView view;

		public BitmapDisplayTask(final Bitmap bitmap, final ImageView view) {
			this.bitmap = bitmap;
			this.view = view;
		}

		@Override
		public void run() {
			// A failed load posts a null bitmap, which leaves the view as it was.
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				view.setVisibility(View.VISIBLE);
			}
		}

	}

	private class LoaderRunnable implements Runnable {

		@Override
		public void run() {
			try {
				while (true) {

					// enqueue pushes and calls notifyAll under this same lock, which wakes this
					// wait.
					if (requestQueue.requests.size() == 0) {
						synchronized (requestQueue.requests) {
							requestQueue.requests.wait();
						}
					}

					if (requestQueue.requests.size() != 0) {

						ImageRequest request;
						synchronized (requestQueue.requests) {
							request = requestQueue.requests.pop();
						}

						Bitmap bitmap = loadBitmap(request.url);
						// a failed download is tried again on the next display
						if (bitmap != null)
							bitmapCache.put(request.url, bitmap);

						// shown only while the view still waits for this URL
						if (request.url.equals(request.view.getTag())) {
							BitmapDisplayTask task = new BitmapDisplayTask(bitmap, request.view);
							// The view's context must be an Activity; otherwise this cast throws
							// and the loader thread ends.
							Activity activity = (Activity) request.view.getContext();
							activity.runOnUiThread(task);
						}

					}

					if (Thread.interrupted())
						break;

				}
			} catch (InterruptedException e) {
			}
		}

	}

	public void display(final String url, final Activity activity, final ImageView view) {

		// The tag is set on a cache hit too, so an older pending request for this view cannot
		// replace the image shown here.
		if (bitmapCache.containsKey(url)) {
			view.setTag(url);
			view.setImageBitmap(bitmapCache.get(url));
			view.setVisibility(View.VISIBLE);
		} else {
			view.setTag(url);
			enqueue(url, view);
		}

	}

	public ImageLoader(final Context cx) {

		// shared by the loader thread and the UI thread
		bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		requestQueue = new RequestQueue();

		loaderThread = new Thread(new LoaderRunnable());
		// One step below normal priority so that decoding competes less with the UI thread.
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);

		// determine a cache directory
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			cacheDir = new File(sdDir, "data/DSChalcyon");
		} else {
			cacheDir = cx.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

	}

	private void enqueue(final String url, final ImageView view) {
		// this operation could take some time...
		// so run it on the second thread
		// lauch request on separate thread
		requestQueue.removeFor(view);
		ImageRequest request = new ImageRequest(url, view);
		synchronized (requestQueue.requests) {
			requestQueue.requests.push(request);
			requestQueue.requests.notifyAll();
		}
		// start the thread if necessary
		if (loaderThread.getState() == Thread.State.NEW) {
			loaderThread.start();
		}
	}

	private Bitmap loadBitmap(final String url) {

		// cached file is named after the url's hash code
		final String filename = String.valueOf(url.hashCode());
		final File f = new File(cacheDir, filename);

		// decodeFile yields null for a missing or unreadable file, which falls through to the
		// download.
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null) {
			return b;
		}

		// download image
		try {
			InputStream in = new URL(url).openConnection().getInputStream();
			b = BitmapFactory.decodeStream(in);
			in.close();
			// The downloaded image is written to the cache file so that later loads skip the
			// network.
			saveBitmap(b, f);
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	private void saveBitmap(final Bitmap b, final File f) {

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// The bitmap is saved as PNG whatever the source format was.
			b.compress(Bitmap.CompressFormat.PNG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}

	}

}
