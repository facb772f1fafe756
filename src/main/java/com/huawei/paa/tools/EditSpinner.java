/*
 * Combines an EditText with two popups: a drop-down list of suggestions filtered from a source
 * list, and a short hint bubble shown above the field when it gains focus. The list opens as the
 * user types or taps the right-hand arrow. Typing goes through the text watcher, which rebuilds
 * filteredList by substring match and then either resizes the open list or opens one through
 * showDropDown. An item click writes the choice back into the field. The hint is hidden after
 * three seconds by a Timer whose task posts to IndicatingHandler, and showDropDown sizes the list
 * from visibleFrame, which the global layout listener fills in.
 */
package com.huawei.paa.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.huawei.paa.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EditSpinner extends EditText implements AdapterView.OnItemClickListener,
        View.OnFocusChangeListener {

    /**
     * Holds the spinner only through a weak reference, so a pending hide message does not keep the
     * view alive. MESSAGE_HIDE dismisses the hint popup if it is still showing and clears the
     * field, so the next focus gain builds a new one.
     */
    public static class IndicatingHandler extends Handler {
        private final static int MESSAGE_HIDE = 1;

        public final WeakReference<EditSpinner> spinnerRef;

        public IndicatingHandler(EditSpinner spinner) {
            spinnerRef = new WeakReference<>(spinner);
        }

        @Override
        public void handleMessage(Message msg) {
            EditSpinner spinner = spinnerRef.get();
            if (msg.what == MESSAGE_HIDE && spinner.indicatingPopup != null) {
                if (spinner.indicatingPopup.isShowing()) {
                    spinner.indicatingPopup.dismiss();
                }
                spinner.indicatingPopup = null;
            }
        }
    }

    /**
     * Last measured size of the field. It is refreshed before each popup placement and each touch
     * hit-test because the view may be resized between calls.
     */
    public int measuredHeight = 0;
    public int measuredWidth = 0;
    /**
     * densityDpi and full display height in pixels, read once in init. screenHeight caps the list
     * height while typing, and visibleFrame caps it in showDropDown.
     */
    public int screenDensity;
    public int screenHeight;
    /**
     * Area of the window that is not covered, for example by the soft keyboard. It stays null
     * until the first global layout pass.
     */
    public Rect visibleFrame;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public int iconHeight = 0;
    public int iconWidth = 0;
    /**
     * iconHeight and iconWidth mirror the current arrow drawable. Together with iconMargin in
     * pixels, they define the touch box in onTouchEvent.
     */
    public int iconMargin = 7;
    public Drawable rightIcon;
    public PopupWindow dropDownPopup = null;
    public PopupWindow indicatingPopup = null;
    public Context context = null;
    public ListView listView = null;
    public ArrayAdapter<String> adapter;
    /**
     * sourceList is a private copy of the caller's suggestions. filteredList is the list the
     * adapter shows, so it is cleared and refilled in place rather than replaced.
     */
    public ArrayList<String> sourceList = null;
    public ArrayList<String> filteredList = new ArrayList<>();
    public EditText editor;
    public boolean rightIconEnabled = false;
    public String indicatingMsg = null;
    /**
     * A new Timer is created on every focus change, and the previous one is cancelled first.
     */
    public Timer hideTimer = null;
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // While the spinner is disabled by setSpinnerDspFlag, typing neither filters nor opens
            // the list.
            if (!spinnerEnabled)
                return;
            int[] location = new int[2];
            editor.getLocationOnScreen(location);

            measuredHeight = editor.getMeasuredHeight();
            measuredWidth = editor.getMeasuredWidth();
            filteredList.clear();
            // The trimmed text is matched as a plain substring, not as a regular expression. Blank
            // text matches every entry, and a null sourceList leaves filteredList empty.
            String regex = s.toString().trim();
            if (sourceList != null) {
                for (String filteredStr : sourceList) {
                    if (filteredStr.contains(regex)) {
                        filteredList.add(filteredStr);
                    }
                }
            }
            // An open list is resized in place, and an empty result closes it instead of leaving
            // an empty box.
            if (dropDownPopup != null && dropDownPopup.isShowing()) {
                if (filteredList.size() <= 0) {
                    dropDownPopup.dismiss();
                    return;
                }
                // 40dp per row, capped by the space below the field
                int oldHeight = filteredList.size() * (screenDensity * 40 / 160);
                // Example: screenHeight 1920, field top at 1500 and field height 120 leave 300 px.
                // Five rows at 480 dpi need 5 * 120 = 600 px, so the popup is 300 px tall.
                int height = screenHeight - location[1] - measuredHeight;
                // Needed because filteredList was changed in place under the adapter.
                adapter.notifyDataSetChanged();
                dropDownPopup.update(measuredWidth, (height <= oldHeight) ? height
                        : oldHeight);
            } else {
                // When no list is open, showDropDown builds one; it shows nothing if no entry
                // matched.
                showDropDown();
            }
        }

    };
    public int rightIconRes = 0;
    public boolean spinnerEnabled = true;
    public final Handler handler = new IndicatingHandler(this);

    /**
     * Without attributes, rightIconEnabled and indicatingMsg stay unset, so init adds no arrow,
     * watcher or hint. setIndicatingMsg can still turn the hint on.
     */
    public EditSpinner(Context context) {
        super(context);
        init(context);
    }

    /**
     * Reads the two custom attributes before init, because init decides on the arrow, text watcher
     * and focus listener from them. Index 1 is the arrow flag (default false) and index 0 is the
     * hint text.
     */
    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.editSpinner);
        rightIconEnabled = a.getBoolean(1, false);
        indicatingMsg = a.getString(0);
        a.recycle();
        init(context);
    }

    /**
     * Same attribute reading as the two-argument constructor, with a default style added.
     */
    public EditSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.editSpinner);
        rightIconEnabled = a.getBoolean(1, false);
        indicatingMsg = a.getString(0);
        a.recycle();
        init(context);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the hide timer and dismisses both popups so none stays attached once the anchor
        // view leaves its window. Any exception during this teardown is swallowed.
        try {
            super.onDetachedFromWindow();
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            if (indicatingPopup != null) {
                indicatingPopup.dismiss();
                indicatingPopup = null;
            }
            if (dropDownPopup != null) {
                dropDownPopup.dismiss();
                dropDownPopup = null;
            }
        } catch (Exception e) {
            // ignore exception
        }

    }

    public void setArrayList(ArrayList<String> list) {
        // Copies the list, so later changes to the caller's list do not affect filtering. Neither
        // filteredList nor an open list is refreshed here.
        this.sourceList = new ArrayList<String>(list);
    }

    public void setIndicatingMsg(String msg) {
        this.indicatingMsg = msg;
        // Only a non-empty message registers the focus listener. Clearing the message later leaves
        // the listener in place, but onFocusChange then shows nothing.
        if (this.indicatingMsg != null && !this.indicatingMsg.equals("")) {
            this.setOnFocusChangeListener(this);
        }
    }

    public final void init(Context context) {
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenDensity = dm.densityDpi;
        // The text watcher is attached only together with the arrow, so filtering while typing
        // exists only when the arrow attribute was set.
        if (rightIconEnabled) {
            setRightIcon(R.drawable.down_arrow_no_focus);
            this.addTextChangedListener(textWatcher);
        }
        if ((indicatingMsg != null) && (!indicatingMsg.equals(""))) {
            this.setOnFocusChangeListener(this);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // visible area of the window, without the soft keyboard
                visibleFrame = new Rect();
                // The cast to Activity requires that the view was created with an Activity
                // context.
                if (EditSpinner.this.context != null) {
                    ((Activity) EditSpinner.this.context).getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(visibleFrame);
                }

            }
        };
        this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        editor = this;
        // Long press and text selection are turned off. The callback below returns false from
        // onCreateActionMode, which stops the cut/copy/paste bar from appearing.
        editor.setLongClickable(false);
        editor.setTextIsSelectable(false);
        editor.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Cancelling first ensures that only the timer started at the end of this call can send
        // the hide message.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (hasFocus == true) {
            // A hint that is already showing is kept instead of stacking a second popup.
            if ((this.indicatingPopup == null) && (this.indicatingMsg != null)
                    && (!this.indicatingMsg.equals(""))) {
                int[] location = new int[2];
                this.getLocationInWindow(location);
                measuredHeight = this.getMeasuredHeight();
                measuredWidth = this.getMeasuredWidth();
                try {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupWindow = inflater.inflate(R.layout.edit_indicating,
                            null, false);
                    TextView textView = (TextView) popupWindow
                            .findViewById(R.id.indicating_text);
                    textView.setText(this.indicatingMsg);
                    this.indicatingPopup = new PopupWindow(popupWindow);
                    // Not focusable, so the field keeps keyboard focus while the hint is visible.
                    this.indicatingPopup.setFocusable(false);
                    this.indicatingPopup.setBackgroundDrawable(new BitmapDrawable());
                    this.indicatingPopup.setOutsideTouchable(true);
                    this.indicatingPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.indicatingPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.indicatingPopup.setAnimationStyle(R.style.indicating_anim);
                    // Any touch that reaches the hint popup itself dismisses it; outside touches
                    // are left alone.
                    this.indicatingPopup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
                                EditSpinner.this.indicatingPopup.dismiss();
                                EditSpinner.this.indicatingPopup = null;
                            }
                            return false;
                        }
                    });
                    // The content is measured before showing so that its height is known for the
                    // offset below.
                    popupWindow.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // showAsDropDown places the popup under the field's bottom edge. Moving it up
                    // by the field height plus its own height puts it right above the field; for
                    // example, 120 + 60 gives an offset of -180.
                    int indHeight = popupWindow.getMeasuredHeight();
                    // show the hint above the field
                    this.indicatingPopup.showAsDropDown(this, 0,
                            -(measuredHeight + indHeight));
                } catch (Exception e) {
                    // A failure while building or showing the popup leaves no half-made popup
                    // referenced.
                    if (this.indicatingPopup != null) {
                        this.indicatingPopup = null;
                    }
                }
            }
        } else {
            if (this.indicatingPopup != null) {
                this.indicatingPopup.dismiss();
                this.indicatingPopup = null;
            }
        }
        // hide the hint after three seconds
        hideTimer = new Timer();
        // The timer runs on its own thread, so the task only posts MESSAGE_HIDE. The handler,
        // created while the view was constructed, dismisses the popup on that thread's looper. The
        // timer also starts on focus loss, when the hint is already gone.
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EditSpinner.this.handler.obtainMessage(IndicatingHandler.MESSAGE_HIDE).sendToTarget();
            }
        }, 3000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // setText runs the text watcher while the list is still open, so the watcher only resizes
        // it. Dismissing first would make the watcher call showDropDown and reopen the list. The
        // cursor is then moved after the inserted text.
        setText(filteredList.get(pos));
        dropDownPopup.dismiss();
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The arrow hit box is a band centred vertically to the icon's height, ending iconMargin
        // pixels from the right edge. Example: a 500x100 field with a 40x40 icon and margin 7
        // accepts 30 < y < 70 and 453 < x < 493.
        measuredHeight = this.getMeasuredHeight();
        measuredWidth = this.getMeasuredWidth();
        try {
            // touch on the right arrow icon
            if (rightIconEnabled
                    && event.getY() > ((measuredHeight - iconHeight) / 2)
                    && event.getY() < (measuredHeight - ((measuredHeight - iconHeight) / 2))
                    && event.getX() > (measuredWidth - iconMargin - iconWidth)
                    && event.getX() < (measuredWidth - iconMargin)) {
                // Releasing on the arrow toggles the list: an open list is closed, otherwise the
                // whole source list is shown unfiltered. Press and move events show the
                // highlighted arrow instead.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setRightIcon(R.drawable.down_arrow_no_focus);
                    if (dropDownPopup != null && dropDownPopup.isShowing()) {
                        dropDownPopup.dismiss();
                        dropDownPopup = null;
                    } else {
                        if (dropDownPopup != null) {
                            dropDownPopup.dismiss();
                            dropDownPopup = null;
                        }
                        filteredList.clear();
                        if (sourceList != null)
                            filteredList.addAll(sourceList);
                        showDropDown();
                    }
                } else {
                    setRightIcon(R.drawable.down_arrow_focus);
                }
                // Returning true keeps touches on the arrow from reaching EditText, so they do not
                // move the cursor.
                return true;
            } else if (rightIconRes == R.drawable.down_arrow_focus) {
                // A touch elsewhere resets a highlighted arrow, for example after a press that
                // slid off the icon.
                setRightIcon(R.drawable.down_arrow_no_focus);
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            // Any exception during handling reports the event as not consumed.
            return false;
        }
    }

    private void setRightIcon(int resId) {
        // Skipping an unchanged id avoids reloading the drawable on every move event.
        if (rightIconRes == resId)
            return;
        rightIconRes = resId;
        rightIcon = getResources().getDrawable(rightIconRes);
        // setCompoundDrawables needs explicit bounds. The minimum size is also stored for the
        // hit-test in onTouchEvent.
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(),
                rightIcon.getMinimumHeight());
        setCompoundDrawablePadding(2);
        setCompoundDrawables(null, null, rightIcon, null);
        iconHeight = rightIcon.getMinimumHeight();
        iconWidth = rightIcon.getMinimumWidth();
    }

    public final void showDropDown() {

        int[] location = new int[2];
        this.getLocationOnScreen(location);

        measuredHeight = this.getMeasuredHeight();
        measuredWidth = this.getMeasuredWidth();
        // Any previous list is dismissed first, so at most one list is shown, and an empty
        // filteredList leaves none.
        if (dropDownPopup != null) {
            dropDownPopup.dismiss();
            dropDownPopup = null;
        }
        if (filteredList.size() <= 0) {
            return;
        }
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupWindow = inflater.inflate(R.layout.edit_spinner, null,
                    false);
            listView = (ListView) popupWindow.findViewById(R.id.spinner_listview);
            // The adapter is bound to filteredList itself, which is what lets the text watcher
            // update the rows by refilling that list.
            adapter = new ArrayAdapter<String>(context,
                    R.layout.edit_spinner_list_item, filteredList);
            listView.setOnItemClickListener(this);
            dropDownPopup = new PopupWindow(popupWindow);
            dropDownPopup.setTouchable(true);
            // Created non-focusable so typing continues in the field. The interceptor below makes
            // it focusable once the user touches inside it.
            dropDownPopup.setFocusable(false);
            dropDownPopup.setBackgroundDrawable(new BitmapDrawable());
            dropDownPopup.setOutsideTouchable(true);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // 40dp per row, capped by the visible space below the field
            int oldHeight = screenDensity * 40 / 160 * filteredList.size();
            // visibleFrame must already be filled by a layout pass; if it is still null, the
            // exception is caught and no popup is kept. Example: visibleFrame.bottom 1200, field
            // top 900 and height 100 give 200 px, so a list needing 360 px is cut to 200.
            int height = visibleFrame.bottom - location[1] - measuredHeight;
            dropDownPopup.setHeight((height > oldHeight) ? oldHeight : height);
            dropDownPopup.setWidth(measuredWidth);
            dropDownPopup.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return false;
                    } else {
                        dropDownPopup.setFocusable(true);
                        dropDownPopup.update();
                    }
                    return false;
                }
            });
            // A -5 offset overlaps the list with the field's bottom edge by 5 pixels.
            dropDownPopup.showAsDropDown(this, 0, -5);
        } catch (Exception e) {
            if (dropDownPopup != null) {
                dropDownPopup = null;
            }
        }
    }

    /**
     * Disabling also closes any open list. Re-enabling shows nothing until the next text change or
     * arrow tap.
     */
    public void setSpinnerDspFlag(boolean spinnerEnabled) {
        this.spinnerEnabled = spinnerEnabled;
        if (!this.spinnerEnabled) {
            if (dropDownPopup != null) {
                dropDownPopup.dismiss();
                dropDownPopup = null;
            }
        }
    }
}
