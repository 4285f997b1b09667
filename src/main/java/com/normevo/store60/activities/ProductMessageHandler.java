/*
 * Sends each reply for ProductActivity to a handler method on the main thread, chosen by the what
 * code: 13 goes to handleProductsResponse, 12 to handleSortTypesResponse, 10 to handleItemRefresh,
 * 33 to handleFilterResponse, 5 to handleMoreProductsResponse and 34 to handleFilterVisibility.
 * Any other code falls through to Handler's default handling.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ProductMessageHandler extends Handler
{
	final ProductActivity productActivity;
	ProductMessageHandler(ProductActivity productActivity) {
		 this.productActivity = productActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 13:
			productActivity.handleProductsResponse(msg);

			break;

		case 12:
			productActivity.handleSortTypesResponse(msg);

			break;

		case 10:
			productActivity.handleItemRefresh(msg);
			break;
		case 33:
			productActivity.handleFilterResponse(msg);
			break;

		case 5:

			productActivity.handleMoreProductsResponse(msg);
			break;
		case 34:
			productActivity.handleFilterVisibility(msg);
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
	
}
