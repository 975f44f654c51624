package de.ka.soluteoverlay.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import de.ka.solutecore.engine.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Remembers which products were closed today, keyed by product id with the close time in epoch ms.
 * The map is kept in the private file "closedProducts".
 */
public class ClosedProductsManager {

	// An unreadable file leaves this empty map in place.
	private HashMap<String, Long> closedProducts = new HashMap<String, Long>();

	private Context context;

	public ClosedProductsManager(Context context) {
		this.context = context;
		loadClosedProducts();
	}

	public boolean isClosed(String productId) {
		if (productId == null) {
			return false;
		}
		// Ids must match exactly. Pruning runs only on load, so entries added during a session
		// stay past midnight.
		if (closedProducts.containsKey(productId)) {
			Logger.info("Product was closed today.");
			return true;
		}
		return false;
	}

	/**
	 * Each call rewrites the whole map to the file. A failed write is only logged, and the entry
	 * stays in memory. The file is closed on both paths.
	 */
	public void markClosed(String productId, Long time) {
		closedProducts.put(productId, time);
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput("closedProducts", Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(closedProducts);
			os.close();
		} catch (IOException e) {
			Log.e("ClosedProductsManager", e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private void loadClosedProducts() {
		File file = new File(context.getFilesDir(), "closedProducts");
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = context.openFileInput("closedProducts");
				ObjectInputStream is = new ObjectInputStream(fis);
				closedProducts = (HashMap<String, Long>) is.readObject();
				// Entries from earlier days are dropped each time the file is read.
				pruneStale();
			} catch (IOException e) {
				// An empty or cut-off file gives an EOFException without a message.
				Log.e("ClosedProductsManager", e.toString());
			} catch (ClassNotFoundException e) {
				Log.e("ClosedProductsManager", e.getMessage());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ignored) {
					}
				}
			}
		} else {
			this.closedProducts = new HashMap<String, Long>();
		}
	}

	// Drops entries that were not closed today
	private void pruneStale() {
		// Keys are collected first, because removing from keySet while iterating it throws
		// ConcurrentModificationException.
		ArrayList<String> deleteList = new ArrayList<String>();

		for (String productId : closedProducts.keySet()) {
			if (!DateUtils.isToday(closedProducts.get(productId))) {
				deleteList.add(productId);
			}
		}

		for (String productId : deleteList) {
			closedProducts.remove(productId);
		}
	}
}
