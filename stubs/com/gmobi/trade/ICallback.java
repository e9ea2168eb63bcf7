/* Stand-in for the Gmobi trade SDK's callback, which the stand-in TradeService calls. */
package com.gmobi.trade;

import android.os.Bundle;

public interface ICallback {
	void onResult(boolean success, Bundle result, Throwable throwable);
}
