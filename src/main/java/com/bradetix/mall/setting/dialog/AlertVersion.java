/*
 * Dialog that shows a version string and its release notes, with a cancel button and a download
 * button; the download button reports to the callback before dismissing. setVersionInfo,
 * setCallback and setHideActions must be called before the view is created, since onViewCreated
 * reads those fields. Version and content survive recreation through the saved state bundle. The
 * dialog ignores back presses and outside touches.
 */
package com.bradetix.mall.setting.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;

import app.listener.OnItemClickListener;
import app.view.binding.ViewId;

@SuppressLint("NonConstantResourceId")
public class AlertVersion extends BaseDialog implements View.OnClickListener {

	@ViewId(R.id.version)			    public TextView versionText;
	@ViewId(R.id.content)			    public TextView contentText;
	@ViewId(R.id.cancel)			    public Button cancelButton;
	@ViewId(R.id.ok)			        public Button downloadButton;
	@ViewId(R.id.divider)			    public View divider;

	public String version;
	public String content;
	public boolean hideActions;

	public OnItemClickListener<String> callback;
	
	public void setVersionInfo(String version, String content) {
		this.version = version;
		this.content = content;
	}
	
	public void setCallback(OnItemClickListener<String> callback) {
		this.callback = callback;
	}

	public void setHideActions(boolean hide) {
		this.hideActions = hide;
	}
	
	@Override
	public void onClick(View view) {
		// The tapped button is disabled first, so a second tap during dismissal does nothing.
		view.setEnabled(false);
		if (view.getId() == R.id.cancel) {
			dismiss();
		} else {
			if (callback != null) {
				// The callback gets an empty string and position 0; no item data is passed.
				callback.onItemClick("", 0);
			}
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			version = savedInstanceState.getString("version");
			content = savedInstanceState.getString("content");
		}
		// The style is set here because DialogFragment reads it when it builds the dialog, which
		// happens after onCreate.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.MessageDialog);
		width = ViewGroup.LayoutParams.WRAP_CONTENT;
		height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("version", version);
		outState.putString("content", content);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_version, container, false);
		return root;
	}


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

	@Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		cancelButton.setOnClickListener(this);

		downloadButton.setText("下载更新");
		downloadButton.setOnClickListener(this);
		
        versionText.setText("最新版：");
        versionText.append(version);
        contentText.setText(content);

        // With hideActions set only the download button remains, so the dialog can then be closed
        // only through it.
        if (hideActions) {
			cancelButton.setVisibility(View.GONE);
        	divider.setVisibility(View.GONE);
		}
        
        setCancelable(false);
	}
}
