/*
 * A Dialog that shows an animated progress image with an optional message, inflated into its own
 * content view during construction. The setters reuse the view references found there and skip
 * their work if a view was not found. The image's frame animation starts whenever window focus
 * changes.
 */
package com.pelraria.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.R;
import com.pelraria.business.utils.DensityUtils;

public class LoadingDialog extends Dialog {
	private TextView messageView;
	private ImageView progressImage;
	private Context mContext;
	private LinearLayout progressBackground;
	public LoadingDialog(@NonNull Context context, int themeResId) {
		super(context,themeResId);
		initViews(context);
	}

	private void initViews(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_progress_nobg,null);
		setContentView(v);

		progressBackground = v.findViewById(R.id.ll_progress_bg);
		progressImage = v.findViewById(R.id.iv_progress);
		messageView = v.findViewById(R.id.tv_msg);

		getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Runs on both gaining and losing focus, since hasFocus is not checked. The image background
	 * must be an AnimationDrawable for the cast to hold.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		if(progressImage == null){
			return;
		}
		//窗口获得焦点时启动进度动画
		AnimationDrawable animationDrawable = (AnimationDrawable) progressImage.getBackground();
		if(animationDrawable != null){
			animationDrawable.start();
		}
	}

	public void setBackgroundResource(int resid){
		if(progressBackground != null){
			progressBackground.setBackgroundResource(resid);
		}
	}

	public void adjustImageSize(){
		if(progressImage != null){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressImage.getLayoutParams();
			// Shrinks the image to a 17 dp square; the cast requires the image's parent to be a
			// LinearLayout.
			layoutParams.width = DensityUtils.dp2px(17);
			layoutParams.height = DensityUtils.dp2px(17);
			progressImage.setLayoutParams(layoutParams);
		}
	}

	public void setMessage(String msg){
		if(messageView != null){
			messageView.setText(msg);
			messageView.setVisibility(View.VISIBLE);
		}
	}
}
