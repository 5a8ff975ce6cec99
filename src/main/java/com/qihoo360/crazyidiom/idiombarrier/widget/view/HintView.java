/*
 * A hint button that shows how many hints remain and keeps that count in the default shared
 * preferences file under s_p_k_hint_time, starting at 2 when unset. The three-argument constructor
 * inflates the layout, starts a looping wobble on the light image, then loads the count and
 * registers itself as the click listener. Each click logs a stat and plays a sound through the
 * ARouter sound service, then either spends a hint or tells the listener none are left.
 */
package com.qihoo360.crazyidiom.idiombarrier.widget.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

import drabetia.StatsReporter;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;

public class HintView extends RelativeLayout implements View.OnClickListener {
	private HintClickListener clickListener;
	private TextView hintTimesText;
	private int hintTimes;
	private SharedPreferences prefs;

	public HintView(Context context) {
		this(context, null);
	}

	public HintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView must run before loadPrefs, because loadPrefs ends in refreshHintText, which
		// writes into the text view that initView looks up.
		initView();
		loadPrefs();
	}

	public void initView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.hintview, this, true);
		hintTimesText = (TextView) v.findViewById(R.id.hint_times);
		ImageView view2 = (ImageView) v.findViewById(R.id.hint_light);
		RotateAnimation ra = new RotateAnimation(0, 7, Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.9f);
		ra.setFillAfter(false);
		ra.setDuration(5000);
		ra.setRepeatCount(Animation.INFINITE);
		// 每个周期开头短暂左右摇摆几次，其余时间静止
		ra.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				// Past 15% of the 5-second cycle the angle is 0; within it, input is taken modulo
				// 0.05, and each 0.05 slice runs 0, 1, 0, -1, 0, giving three swings of up to 7
				// degrees about a pivot at 20% across and 90% down. Example: 0.06 becomes 0.01,
				// giving 0.8.
				if (input > 0.15) {
					return 0.0f;
				}
				input = input - (int)(input / 0.05f) * 0.05f;

				if (input < 0.0125) {
					return input / 0.0125f;
				}
				if (input < 0.025) {
					return 1 - (input - 0.0125f) / 0.0125f;
				}
				if (input < 0.0375) {
					return (input - 0.025f) / 0.0125f * -1;
				}
				return (input - 0.05f) / 0.0125f;
			}
		});
		view2.startAnimation(ra);
		ra.start();
	}

	public void loadPrefs() {
		prefs = getContext().getSharedPreferences(PrefsUtils.DEFAULT_FILE, Context.MODE_PRIVATE);
		hintTimes = prefs.getInt("s_p_k_hint_time", 2);
		setOnClickListener(this);
		refreshHintText();
	}

	public void setHintClickListener(HintClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		StatsReporter.logEvent("click", "screen_ prompt");
		//查找音效路由
		ISoundEffectService routerProvider = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
		//提示音效
		if (routerProvider != null) {
			routerProvider.playEffect(8, 0L);
		}

		// At zero the count is left alone and the listener decides what to do; otherwise the
		// listener hears onHintUsed before the count drops and is saved with apply, which writes
		// in the background.
		if (hintTimes == 0) {
			if (clickListener != null) {
				clickListener.onNoHintsLeft();
			}
		} else {
			if (clickListener != null) {
				clickListener.onHintUsed();
			}
			prefs.edit().putInt("s_p_k_hint_time", --hintTimes).apply();
			refreshHintText();
		}
	}
	
	public void setTimes(int times) {
		hintTimes = times;
		prefs.edit().putInt("s_p_k_hint_time", times).apply();
		refreshHintText();
	}
	
	private void refreshHintText() {
		if (hintTimes == 0) {
			hintTimesText.setText("+");
		} else {
			hintTimesText.setText(String.valueOf(hintTimes));
		}
	}

	public interface HintClickListener {
		void onHintUsed();
		void onNoHintsLeft();
	}
}
