/*
 * Builds three kinds of dialog on a given activity, each with a transparent frame style: a
 * relation picker, a photo-source chooser and a loading indicator. Each builder inflates its
 * layout, wires its buttons, makes the window full width, shifts it by x and y offsets and returns
 * the dialog without showing it. Dialogs and widgets are kept in instance fields, and the click
 * handlers read those fields only when clicked. So each handler acts on the dialog of its kind
 * that this instance built last.
 */
package me.galtevan.haohushi.patient.personal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DialogUtils {
	private Dialog dialog;
	private TextView mTv;
	private ImageView mIv;
	private FrameUtils utils = new FrameUtils();
	/**
	 * Frames for the loading animation, read from ResModel when the instance is created.
	 */
	private int [] FRAMEDRAWABLE = ResModel.FRAMEDRAWABLE;
	private Button dialogCancleButton;
	private Button dialogPicButton;
	private Button dialogCameraButton;
	private NumberPicker relationPicker;
	private TextView sureButton;
	private TextView cancleButton;
	/**
	 * Index into ResModel.RELATION of the picker's current choice; the sure handler reads it on
	 * confirm.
	 */
	private int chooseRelationPosition;
	private  Dialog chooseRelationDialog;
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Dialog initRelationDialog(final Activity activity,final TextView relationButton) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_choose_hopital, null);
		relationPicker= (NumberPicker)view.findViewById(R.id.hospital_picker);
		// The picker shows the relation names by index, so its range runs from 0 to length-1: with
		// four names, values 0 to 3.
		relationPicker.setDisplayedValues(ResModel.RELATION);
		relationPicker.setMinValue(0);
		relationPicker.setMaxValue(ResModel.RELATION.length-1);
		relationPicker.setValue(0);
		chooseRelationPosition = 0;
		sureButton = (TextView)view.findViewById(R.id.btn_bankname_sure);
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// chooseRelationDialog is assigned further down, before the dialog can be shown,
				// so it is set by the time a click arrives.
				chooseRelationDialog.dismiss();
				// Writes the chosen name into the caller's text view only on confirm; cancel
				// leaves that view unchanged.
				relationButton.setText(ResModel.RELATION[chooseRelationPosition]);
			}
		});
		cancleButton = (TextView)view.findViewById(R.id.btn_bankname_cancel);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseRelationDialog.dismiss();
			}
		});

		relationPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Updated only when the wheel moves. It is set back to 0 with setValue(0) above.
				chooseRelationPosition = newVal;
			}
		});

		// dialog参数设置
		chooseRelationDialog = new Dialog(
				activity,
				R.style.transparentFrameWindowStyle // 样式
				);
		chooseRelationDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = chooseRelationDialog.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		 // Shifts the window down by half the display height, for example 960 pixels on a screen
		 // 1920 pixels high.
		 wl.y = activity.getWindowManager().getDefaultDisplay().getHeight()/2;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		 wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		chooseRelationDialog.onWindowAttributesChanged(wl);

		return chooseRelationDialog;
	}



	public Dialog initPhotoDialog(final Activity activity) {

		View view = activity.getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		dialog = new Dialog(
				activity,
				R.style.transparentFrameWindowStyle // 样式
				);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialogCameraButton = (Button)view.findViewById(R.id.bt_camera);
		dialogPicButton = (Button)view.findViewById(R.id.bt_local);
		dialogCancleButton = (Button)view.findViewById(R.id.bt_cancel);
		dialogCameraButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both source buttons hand the activity to ImageUtils and do not dismiss the
				// dialog themselves.
				ImageUtils.openCameraImage(activity);
			}
		});
		dialogPicButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageUtils.openLocalImage(activity);
			}
		});
		
		dialogCancleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		

		
		
		
		
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// Uses the full display height as the offset, twice the relation dialog's offset on the
		// same screen.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);

		// Touching outside the dialog closes it, as the cancel button does.
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}


	public Dialog initLoadDialog(final Activity activity, String message) {

		View view = View.inflate(activity, R.layout.dialog_push_head_img, null);
		loadingDialog = new Dialog(
				activity,
				R.style.transparentFrameWindowStyle // 样式
				);
		mIv = (ImageView)view.findViewById(R.id.dialogAct_Img);
		mTv = (TextView) view.findViewById(R.id.toast_textView);
		// The message must not be null; an empty message keeps the layout's default text.
		if(message.equals("")){
			
		}else{
			mTv.setText(message);
		}
		// Passes the activity, the frame array and the image view to FrameUtils for the loading
		// animation.
		utils.create(activity,FRAMEDRAWABLE,mIv);
		loadingDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		
		
		// Offsets are a third of the display: on 1080 by 1920 that gives x 360 and y 640, while
		// width and height fill the parent.
		wl.x = activity.getWindowManager().getDefaultDisplay().getWidth()/3;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight()/3;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		loadingDialog.onWindowAttributesChanged(wl);
		
		return loadingDialog;
	}
	/**
	 * Holds the dialog from the latest initLoadDialog call.
	 */
	private Dialog loadingDialog;

}
