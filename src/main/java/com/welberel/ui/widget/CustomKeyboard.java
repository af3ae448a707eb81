package com.welberel.ui.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welberel.letsdrawlib.R;
import com.welberel.ui.AbstractGameActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomKeyboard implements KeyboardView.OnKeyboardActionListener {
	private final static int KEYCODE_SHIFT = -1;
	//--- Symbol codes----
	private final static int KEYCODE_DASH = 44;
	private final static int KEYCODE_DOT = 46;
	private final static int KEYCODE_SPACE = 32;
	private final static int KEYCODE_RETURN = 10;
	//---
	private final static int KEYCODE_MODE_CHANGE = -2;
	private final static int KEYCODE_CANCEL = -3;
	private final static int KEYCODE_DELETE = -5;
	private final static int KEYCODE_LNG_SWITCH = -101;
	/**
	 * Language codes for which isDefaultKeyboard reports true.
	 */
	private static ArrayList<String> defaultKeyboardLngs = new ArrayList<String>(Arrays.asList("ru", "hi", "ja", "th", "zh", "el"));

	private Keyboard qwertyKeyboard;
	private Keyboard symbolsKeyboard;

	private KeyboardView keyboardView;

	private AbstractGameActivity activity;

	private EditText editText;
	private int editTextContRes;
	private int widthEditKeyboardFullScreen;
	private int widthEditKeyboardClosed;

	private InputMethodManager inputMethodManager;

	private IBinder windowToken;

	// Manage CAPS_LOCK
	private long lastShiftTime;
	private boolean isCapsLock = false;
	private RelativeLayout contNewMessage;

	public CustomKeyboard(AbstractGameActivity activity, int keyboardViewId, int editTextContRes) {
		this.activity = activity;
		keyboardView = (KeyboardView) activity.findViewById(keyboardViewId);
		this.editTextContRes = editTextContRes;

		qwertyKeyboard = new Keyboard(activity, R.xml.qwerty);

		// Create layout for symbols
		symbolsKeyboard = new Keyboard(activity, R.xml.symbols);

		keyboardView.setKeyboard(qwertyKeyboard);
		keyboardView.setOnKeyboardActionListener(this);

		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Token taken once at construction; it is used later to hide the system soft keyboard.
		windowToken = activity.findViewById(android.R.id.content).getWindowToken();

		contNewMessage = (RelativeLayout) activity.findViewById(editTextContRes);
	}

	public void hideCustomKeyboard() {
		keyboardView.setVisibility(View.GONE);
		keyboardView.setEnabled(false);
	}

	public void showCustomKeyboard(View v) {
		keyboardView.setVisibility(View.VISIBLE);
		keyboardView.setEnabled(true);

		if (v != null) {
			inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public boolean isCustomKeyboardVisible() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Make the CustomKeyboard take care of the passed EditText. Disable the
	 * default keyboard for the EditText object
	 * 
	 * @param edittext
	 *            EditText object to register
	 */
	public void registerEditText(EditText edittext) {
		this.editText = edittext;

		// Make the custom keyboard appear
		this.editText.setOnTouchListener(new View.OnTouchListener() {
			// NOTE: To show default keyboard, call showSoftInput method of
			// InputMethodManager with request type InputMethodManager.SHOW_FORCED

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText edittext = (EditText) v;
				// The input type is cleared only while the touch is handled, so the EditText keeps
				// its cursor and selection but the system keyboard does not open.
				int inType = edittext.getInputType(); // Backup the input type
				edittext.setInputType(InputType.TYPE_NULL); // Disable soft input
				edittext.onTouchEvent(event); // Call native handler
				edittext.setInputType(inType); // Restore input type

				return true;
			}
		});

		// Disable standard keyboard hard way
		// NOTE: There is also an easy way:
		// 'edittext.setInputType(InputType.TYPE_NULL)' (but you will not have a
		// cursor, and no 'edittext.setCursorVisible(true)' doesn't work )
		this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showCustomKeyboard(v);
				} else {
					hideCustomKeyboard();
				}
			}
		});

		this.editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomKeyboard(v);
			}
		});
	}

	public void unregisterEditText() {
		if (editText == null) {
			return;
		}

		this.editText.setOnTouchListener(null);
		this.editText.setOnFocusChangeListener(null);
		this.editText.setOnClickListener(null);

		editText.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// NOTE We can say '<Key android:codes="49,50" ... >' in the xml file;
		// all codes come in keyCodes, the first in this list in primaryCode
		// Get the EditText and its Editable

		Editable editable = editText.getText();
		int start = editText.getSelectionStart();

		Log.d("Test", "KEYCODE: " + primaryCode);

		if (primaryCode == KEYCODE_DELETE) { // DELETE
			// Deletes one character before the cursor; nothing happens at position 0.
			if (editable != null && start > 0) {
				editable.delete(start - 1, start);
			}
		} else if (primaryCode == KEYCODE_SHIFT) { // SHIFT CASE
			checkToggleCapsLock();
			// While caps lock is on, shift stays on; otherwise each press toggles it.
			keyboardView.setShifted(isCapsLock || !keyboardView.isShifted());
		} else if (primaryCode == KEYCODE_CANCEL) {
			// ---CANCEL (HIDE KEYBOARD)
			hideCustomKeyboard();

		} else if (primaryCode == KEYCODE_LNG_SWITCH) {
			// Language switch key is ignored
		} else if (primaryCode == KEYCODE_MODE_CHANGE) {
			Keyboard current = keyboardView.getKeyboard();
			Keyboard next = (current == qwertyKeyboard) ? symbolsKeyboard : qwertyKeyboard;
			keyboardView.setKeyboard(next);
		} else if(primaryCode == KEYCODE_RETURN){
			// Return sends the text as the field's own send action does (a guess or a chat message)
			// and empties the field.
			editText.onEditorAction(EditorInfo.IME_ACTION_SEND);
		}else { // INSERT CHARACTER
			// Any other code is taken as a character and inserted at the cursor, upper-cased when
			// shifted.
			char code = (char) primaryCode;
			if (keyboardView.isShifted()) {
				code = Character.toUpperCase(code);
			}
			editable.insert(start, Character.toString(code));
		}
	}

	private void checkToggleCapsLock() {
		long now = SystemClock.elapsedRealtime();
		// Two shift presses within 800 ms toggle caps lock; lastShiftTime is reset so a third
		// quick press starts a new pair.
		if (lastShiftTime + 800 > now) {
			isCapsLock = !isCapsLock;
			lastShiftTime = 0;
		} else {
			lastShiftTime = now;
		}
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeUp() {
	}

	public static boolean isDefaultKeyboard(String lng) {
		return defaultKeyboardLngs.contains(lng);
	}
}
