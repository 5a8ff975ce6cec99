/*
 * Skip handler set with setOnClickListener when the skip view has no listener yet; a click reports
 * onAdSkip and then onADDismissed, just as SplashSkipOnClickListener does.
 */
package com.sdk.ad.bid.parser;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.ISplashAdStateListener;

final class SplashSkipViewClickListener implements View.OnClickListener {
   final ISplashAdStateListener listener;
   final BIDSplashAdDataBinder binder;
   final View view;

   public final void onClick(View it) {
      // The listener is non-null here, because the binder creates this handler only after checking
      // it.
      this.listener.onAdSkip((IAdRequestNative)this.binder);
      this.listener.onADDismissed((IAdRequestNative)this.binder);
   }

   SplashSkipViewClickListener(ISplashAdStateListener listener, BIDSplashAdDataBinder binder, View view) {
      this.listener = listener;
      this.binder = binder;
      this.view = view;
   }
}
