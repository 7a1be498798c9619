/*
 * Implements a text element that the user can drag, pinch-scale, rotate, corner-resize and tap
 * inside a RelativeLayout container. It places itself only through its layout params' width,
 * height and left/top margins. One- and two-finger touches on the drag handle go through
 * StickerTouchListener, the rotate button goes through RotateScaleTouchListener, and taps pass
 * from a GestureDetector to TapGestureListener, which reports selection and edit requests to the
 * listeners set on this view. The touch paths share the gesture fields (grab offsets, start size
 * and margins, touchMode, idle, snap state), and the drag-handle and view handlers move or resize
 * only when this view's tag equals activeTag. The styling setters push values into the inner
 * AutoResizeTextView and keep copies in fields so the editor can read them back.
 */
package app.talletor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrivo.R;
import com.talrivo.pojos.ElementType;
import com.talrivo.pojos.TextCaseType;
import com.talrivo.talletor.AutoResizeTextView;

import java.util.Locale;

import app.data.EditorState;
import app.listeners.WorkSpaceEventCallback;

/**
 * Every touch path calls getTag().toString(), so a tag must be set on the view before it receives
 * touches.
 */
public final class TalleTorView extends RelativeLayout {
    private final static String TAG = "TalleTorView";
    public EventCallback eventCallback;
    /**
     * TapGestureListener calls viewChangeListener and editListener with no null check, so both
     * must be set before the first tap reaches this view.
     */
    public ViewChangeListener viewChangeListener;
    public EditListener editListener;
    public AutoResizeTextView textView;
    public ImageButton editButton;
    /**
     * Always the same object as this, so the inner listener classes can reach the outer view
     * directly.
     */
    public TalleTorView self;
    public Activity activity;
    public View topGuide, leftGuide;
    public FrameLayout borderLayout;
    public ImageButton deleteButton;
    public ImageButton flipButton;
    public ImageButton rotateButton;
    public ImageView dragHandle;
    public ImageView borderImage;
    public GestureDetector gestureDetector;
    public TextCaseType textCase = TextCaseType.DEFAULT;
    public int selectedIndex = -1;
    /**
     * Set by showControls, hideControls and a confirmed single tap; the drag handle moves or
     * scales the view only while this is true.
     */
    public boolean isSelected = false;
    public boolean isFront = false;
    public String text2Show = "";
    /**
     * Rotation in degrees when the second finger landed; pinch rotation adds the finger turn to
     * this base.
     */
    public double previousAngle = 0.0;
    /**
     * startSpread is overwritten with the current pinch distance after every scale step, so it
     * holds the distance from the previous event rather than from the start of the gesture.
     */
    public float startSpread = 1.0F, spread = 1.0F, touchAngle = 0.0F;
    /**
     * onTouchEvent ignores every event and returns false unless this is true.
     */
    public boolean rotating = false;
    public boolean controlsVisible = false;
    /**
     * Last rotation applied by a pinch, kept in degrees within 0 to 360 after snapping.
     */
    public double angle = 0;
    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch; DOWN and POINTER_DOWN set it,
     * and any UP clears it to 0.
     */
    public int touchMode = 0;
    /**
     * True between gestures; ACTION_DOWN and ACTION_POINTER_DOWN clear it and ACTION_UP sets it
     * again.
     */
    public boolean idle = true;
    /**
     * True while the view is being held on the container's vertical or horizontal centre line.
     */
    public boolean snappedX = false, snappedY = false;
    /**
     * In the drag handlers grabOffset is the finger's raw position minus the margin, so margin =
     * raw - offset keeps the touched point under the finger. The rotate listener reuses the same
     * two fields for the raw point where the corner drag began. snapX and snapY hold the raw
     * finger coordinate at which a snap began, with 0 meaning no snap.
     */
    public int grabOffsetY, grabOffsetX, snapY = 0, snapX = 0;
    public int rawX = 0, rawY = 0;
    /**
     * startWidth, startHeight and the two start margins are captured when a resize begins, and the
     * new margins are worked out against them.
     */
    public int startWidth;
    public int startHeight;
    public float startLeftMargin;
    public float startTopMargin;
    /**
     * Holds whatever value setColorForSticker last stored; getThumbX returns it.
     */
    public float thumbX = 30;
    public int textColor = 0;
    /**
     * 0 is start-aligned, 1 centred and 2 end-aligned, each vertically centred; see
     * setTextGravityIndex.
     */
    public int textGravityIndex = 1;
    public int letterSpacing = 0;
    public int lineSpacing = 0;
    public String fontName = "";
    public Typeface typeface = null;
    public RelativeLayout parentView;
    public int fontSelectionIndex = 0;
    public int fontTypeSelectionIndex = 0;
    public float startAngle;
    public RelativeLayout container;
    /**
     * Tag of the element that is currently active, assigned by other code. It is compared with
     * getTag().toString() to decide whether this view moves, resizes or only detects taps.
     */
    public String activeTag = "";
    public String gradientResourceName = "";
    public boolean locked = false;
    /**
     * containerView must be a RelativeLayout that has already been measured, since its width and
     * height are used to centre this view. widthFactor and heightFactor are used directly as the
     * pixel width and height of the layout params.
     */
    public TalleTorView(Activity activity, View containerView, View leftGuideLine, View topGuideLine, int widthFactor, int heightFactor, float baseTextSize) {
        super(activity);
        new PointF();
        new PointF();
        this.activity = activity;
        this.container = (RelativeLayout) containerView;
        leftGuide = leftGuideLine;
        topGuide = topGuideLine;
        getScreenSizeInPixels();
        self = this;
        // Placeholder grab offsets at the container centre; the first ACTION_DOWN replaces them.
        grabOffsetX = containerView.getWidth() / 2;
        grabOffsetY = containerView.getHeight() / 2;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view, which the
        // findViewById calls below rely on.
        inflater.inflate(R.layout.talletor_sticker_layout, this, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthFactor, heightFactor);
        // Centres the view in the container: for a 1080x1920 container and a 600x300 view,
        // leftMargin = 540 - 300 = 240 and topMargin = 960 - 150 = 810.
        params.leftMargin = containerView.getWidth() / 2 - params.width / 2;
        params.topMargin = containerView.getHeight() / 2 - params.height / 2;
        self.setLayoutParams(params);
        // The view has not been added to a parent yet, so getParent gives null here; every touch
        // handler reads the parent again before using it.
        parentView = (RelativeLayout) self.getParent();
        textView = self.findViewById(R.id.imgSticker);
        textView.setText(R.string.app_name);
        textView.setGravity(Gravity.CENTER);
        textGravityIndex = 1;
        textView.setEnableSizeCache(false);
        textView.setCursorVisible(false);
        // The text starts as the app name in centred black at the given base size, with at least
        // 12 as the auto-resize minimum.
        textView.setTextSize(baseTextSize);
        textView.setTextColor(Color.BLACK);
        textColor = Color.BLACK;
        textView.setMinTextSize(12f);
        editButton = self.findViewById(R.id.sticker_erase_button);
        flipButton = self.findViewById(R.id.sticker_flip_horizontal_button);
        rotateButton = self.findViewById(R.id.resizeRotate);
        deleteButton = self.findViewById(R.id.sticker_delete_button);
        borderImage = self.findViewById(R.id.imgStickerOverlay);
        borderLayout = self.findViewById(R.id.sticker_border);
        borderLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        dragHandle = self.findViewById(R.id.drag_button);
        dragHandle.setVisibility(VISIBLE);
        // The detector gets its events from StickerTouchListener, which feeds it touches on the
        // drag handle.
        gestureDetector = new GestureDetector(this.activity, new TapGestureListener());
        rotateButton.setOnTouchListener(new RotateScaleTouchListener());
        dragHandle.setOnTouchListener(new StickerTouchListener());
    }

    /**
     * Records the case choice and then rewrites the text currently shown, so the change is applied
     * once to the text; a case not listed below, such as DEFAULT, only records the choice.
     */
    public void applyTextCase(TextCaseType textCase) {
        this.textCase = textCase;
        switch (textCase) {

            case LOWER_CASE: {
                String content = getText();
                try {
                    setText(content.toLowerCase());
                    break;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    break;
                }
            }

            // Sentence style: the whole text is lowercased and then the first character is
            // uppercased, so "hELLO World" becomes "Hello world". On empty text substring(0, 1)
            // throws, the exception is printed, and the text stays as it was.
            case NONE: {
                String content = getText();
                try {
                    content = content.toLowerCase(Locale.getDefault());
                    setText(content.substring(0, 1).toUpperCase(Locale.getDefault()) + content.substring(1));
                    break;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    break;
                }
            }

            case UPPER_CASE: {
                String content = getText();
                try {
                    setText(content.toUpperCase());
                    break;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    break;
                }
            }

            // A word starts at the first non-space character after whitespace or after '.', '!' or
            // '?'. That character is title-cased and the rest of the word is lowercased, so
            // "hello.wORLD foo" becomes "Hello.World Foo".
            case TITLE_CASE: {
                String content = getText();
                if (content != null) {
                    StringBuilder builder = new StringBuilder(content);
                    boolean nextTitleCase = true;
                    for (int index = 0; index < builder.length(); ++index) {
                        char c = builder.charAt(index);
                        if (nextTitleCase) {
                            if (!Character.isWhitespace(c)) {
                                builder.setCharAt(index, Character.toTitleCase(c));
                                nextTitleCase = false;
                            }
                        } else {
                            if (Character.isWhitespace(c)) {
                                nextTitleCase = true;
                            } else if (Character.isWhitespace(c) || c == '.' || c == '!' || c == '?') {
                                nextTitleCase = true;
                            } else {
                                // Letters inside a word are lowercased, so "mcDONALD" becomes
                                // "Mcdonald".
                                builder.setCharAt(index, Character.toLowerCase(c));
                            }
                        }
                    }
                    content = builder.toString();
                }
                this.setText(content);
                break;
            }

        }
    }

    public void setElementAlpha(Float alpha) {
        self.setAlpha(alpha);
    }

    /**
     * Only stores the value in thumbX and requests a redraw; the text colour is not changed here.
     */
    public void setColorForSticker(Float color) {
        thumbX = color;
        self.invalidate();
    }

    public void setEventCallbackListener(EventCallback callback) {
        eventCallback = callback;
    }

    /**
     * Toggles the inner text view's selected and clickable states together; onDoubleTap turns both
     * on before asking for an edit.
     */
    public void setEditable(boolean value) {
        textView.setSelected(value);
        textView.setClickable(value);
    }

    /**
     * Hides all five control views and marks the view unselected, which stops the drag handle from
     * moving it.
     */
    public void hideControls() {
        isSelected = false;
        editButton.setVisibility(GONE);
        flipButton.setVisibility(GONE);
        rotateButton.setVisibility(GONE);
        borderImage.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Straight-line distance between the first two pointers, so callers must only pass events with
     * at least two; for pointers at (0,0) and (3,4) it returns 5.
     */
    public float getPinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180; pointer 0 at
     * (0,10) and pointer 1 at (0,0) give 90.
     */
    public float getPinchAngle(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Sets gravity directly and does not update textGravityIndex, unlike setTextGravityIndex.
     */
    public void setTextGrevity(int grevity) {
        textView.setGravity(grevity);
    }

    /**
     * Unlike hideControls, only the rotate button and the border are shown; the edit, flip and
     * delete buttons stay hidden.
     */
    public void showControls() {
        isSelected = true;
        editButton.setVisibility(GONE);
        flipButton.setVisibility(GONE);
        rotateButton.setVisibility(VISIBLE);
        borderImage.setVisibility(VISIBLE);
        deleteButton.setVisibility(GONE);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    /**
     * Reads the default display's size in pixels as {width, height}; the constructor calls it and
     * discards the result.
     */
    public int[] getScreenSizeInPixels() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignores events while another element type is being edited, and whenever rotating is
        // false.
        if ((EditorState.currentElementType != ElementType.NONE && EditorState.currentElementType != ElementType.TX) || !rotating) {
            return false;
        }

        parentView = (RelativeLayout) self.getParent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) self.getLayoutParams();

        // Masking drops the pointer index bits, so a second finger arrives as ACTION_POINTER_DOWN
        // rather than a distinct code.
        int pointerAction = event.getAction() & MotionEvent.ACTION_MASK;
        switch (pointerAction) {
            case MotionEvent.ACTION_DOWN:
                idle = false;
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                snappedX = false;
                snappedY = false;
                snapX = 0;
                snapY = 0;
                parentView = (RelativeLayout) self.getParent();
                // Brings the view to the front of its parent so it draws over sibling elements
                // while it is being dragged.
                self.performClick();
                self.bringToFront();
                // Offset from the current margins, so the later margin = raw - offset keeps the
                // touched point fixed under the finger.
                grabOffsetX = (int) (rawX - layoutParams.leftMargin);
                grabOffsetY = (int) (rawY - layoutParams.topMargin);
                touchMode = event.getPointerCount() == 1 ? 1 : 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                idle = false;
                // This handler uses the last applied angle as the rotation base, while
                // StickerTouchListener reads the view's current rotation.
                previousAngle = angle;
                startAngle = getPinchAngle(event);
                // The ternary keeps the earlier spread if fewer than two pointers are down;
                // touchMode only becomes 2 with exactly two.
                startSpread = event.getPointerCount() < 2 ? startSpread : getPinchDistance(event);
                startWidth = self.getWidth();
                startHeight = self.getHeight();
                startLeftMargin = layoutParams.leftMargin;
                startTopMargin = layoutParams.topMargin;
                touchMode = event.getPointerCount() == 2 ? 2 : 0;
                break;

            // Lifting the last finger ends the gesture: the guide lines are hidden and the snap
            // state is cleared.
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                leftGuide.setVisibility(GONE);
                topGuide.setVisibility(GONE);
                snappedX = false;
                snappedY = false;
                snapX = 0;
                snapY = 0;
                idle = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;

        }

        // Moving and scaling only happen for the active element; the bookkeeping above still runs
        // for any view.
        if (this.activeTag.equals(this.getTag().toString())) {
            if (touchMode == 2 && event.getPointerCount() >= 2) {
                spread = event.getPointerCount() >= 2 ? getPinchDistance(event) : spread;
                // The change in pinch distance is divided by the view's diagonal and squared after
                // adding 1. For a 400x300 view (diagonal 500) and a spread that grows 25 px, scale
                // = 1.05² ≈ 1.1025, so the size becomes 441x330. Since startSpread moves with
                // every event, the growth compounds event by event.
                float scale = (spread - startSpread) / getDiagonal();
                startSpread = spread;
                scale = 1.0F + scale;
                scale *= scale;
                int newWidth = (int) ((float) this.getWidth() * scale);
                int newHeight = (int) ((float) this.getHeight() * scale);
                // Width changes only if it stays above 100 px, at most 1.5 times the parent's
                // width, and the text size is at least 10 px. Height uses its own bounds, so one
                // axis can change while the other is held.
                if (newWidth > 0 && newWidth <= this.parentView.getWidth() + (this.parentView.getWidth() / 2) && this.textView.getTextSize() >= 10.0f && newWidth > 100) {
                    layoutParams.width = newWidth;
                    // Shifts the margin by half the growth against the size at gesture start,
                    // keeping the centre fixed: startLeftMargin 100, startWidth 400 and newWidth
                    // 441 give 100 - 20.5 = 79.5, stored as 79.
                    layoutParams.leftMargin = (int) ((float) startLeftMargin - ((float) newWidth - startWidth) / 2.0F);
                }
                if (newHeight > 0 && newHeight <= this.parentView.getHeight() + (this.parentView.getHeight() / 2) && this.textView.getTextSize() >= 10.0f && newHeight > 90) {
                    layoutParams.height = newHeight;
                    layoutParams.topMargin = (int) ((float) startTopMargin - ((float) newHeight - startHeight) / 2.0F);
                }
                self.setLayoutParams(layoutParams);
                touchAngle = getPinchAngle(event);
                // Moves the pinch angle from -180..180 into 0..360 so it matches the folded range
                // of angle.
                if (touchAngle < 0) {
                    touchAngle = 360.0f + touchAngle;
                }
                if (touchAngle > 360) {
                    touchAngle = touchAngle - 360;
                }
                // Adds the finger turn since the second finger landed to a base rotation:
                // previousAngle while rotating is set, otherwise the view's current rotation.
                angle = rotating ? previousAngle + (touchAngle - startAngle) : ((float) self.getRotation() + (touchAngle - startAngle));
                if (angle < 0) {
                    angle = 360 + angle;
                }
                if (angle > 360) {
                    angle = angle - 360;
                }

                // Snap to the nearest multiple of 45 degrees when close to it
                double snappedAngle = 0;
                // Within each band the angle locks to its multiple of 45, e.g. 47 becomes 45 and 2
                // becomes 0. Outside every band it is kept, so 60 stays 60.
                if (angle < 4 || angle > 356) {
                    snappedAngle = 0;
                } else if (angle > 41 && angle < 49) {
                    snappedAngle = 45;
                } else if (angle > 86 && angle < 94) {
                    snappedAngle = 90;
                } else if (angle > 131 && angle < 139) {
                    snappedAngle = 135;
                } else if (angle > 176 && angle < 184) {
                    snappedAngle = 180;
                } else if (angle > 211 && angle < 229) {
                    snappedAngle = 225;
                } else if (angle > 266 && angle < 274) {
                    snappedAngle = 270;
                } else if (angle > 311 && angle < 319) {
                    snappedAngle = 315;
                } else {
                    snappedAngle = angle;
                }
                angle = (float) snappedAngle;
                this.setRotation((float) snappedAngle);

            }
            if (touchMode == 1) {
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();

                // Pull the view onto the container's centre lines when it comes close to them
                int centerX = container.getWidth() / 2;
                // The view centre is predicted from the new margin, and offsetX is how far that
                // centre is from one pixel before the container centre. With a 1000 px container
                // (centre 500), a 200 px wide view and raw - grab = 390, the predicted centre is
                // 490 and offsetX = 9, so the margin becomes 399.
                float offsetX = centerX - (getWidth() / 2 + (rawX - grabOffsetX)) - 1;
                if (getWidth() / 2 + (rawX - grabOffsetX) > centerX - 20) {
                    float viewCenterX = getX() + getWidth() / 2;
                    centerX += 20;
                    // Only pulls when the view's current centre is left of centre + 20 and the
                    // prediction is no more than 30 px past the line; otherwise the margin follows
                    // the finger and the guide is hidden.
                    if (viewCenterX < centerX && offsetX > -30.0F) {
                        leftGuide.setVisibility(VISIBLE);
                        layoutParams.leftMargin = (int) (rawX - grabOffsetX + offsetX);
                    } else {
                        leftGuide.setVisibility(GONE);
                        layoutParams.leftMargin = rawX - grabOffsetX;
                    }
                } else {
                    leftGuide.setVisibility(GONE);
                    layoutParams.leftMargin = rawX - grabOffsetX;
                }

                int centerY = container.getHeight() / 2;
                float offsetY = centerY - (getHeight() / 2 + (rawY - grabOffsetY)) - 1;
                // The vertical pull uses the same test as the horizontal one, with all three
                // conditions in one check.
                if (getHeight() / 2 + (rawY - grabOffsetY) > centerY - 20 && getY() + getHeight() / 2 < centerY + 20 && offsetY > -30.0F) {
                    topGuide.setVisibility(VISIBLE);
                    layoutParams.topMargin = (int) (rawY - grabOffsetY + offsetY);
                    Log.e("DRAG", "" + (getY() + getHeight() / 2) + "==" + centerY + ":::" + (rawY - grabOffsetY) + "+" + getHeight() / 2
                            + " }}} " + offsetY + " }}}" + (getHeight() / 2 + (rawX - grabOffsetX)));
                } else {
                    topGuide.setVisibility(GONE);
                    layoutParams.topMargin = rawY - grabOffsetY;
                }

                self.setLayoutParams(layoutParams);

            }
        }
        // Returning true keeps this view receiving the rest of the gesture once it has accepted
        // the event.
        self.invalidate();
        return true;
    }

    /**
     * Used to normalise pinch distance changes, so the same finger movement scales a small view by
     * a larger factor than a large one.
     */
    public float getDiagonal() {
        return (float) Math.sqrt(this.getWidth() * this.getWidth() + this.getHeight() * this.getHeight());
    }

    public Float getThumbX() {
        return thumbX;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * The shader is cleared first because a shader set on the paint takes precedence over the
     * plain text colour.
     */
    public void setTextColor(int color) {
        textView.getPaint().setShader(null);
        textView.setTextColor(color);
        textColor = color;
        textView.refresh();
    }

    public int getTextGravityIndex() {
        return textGravityIndex;
    }

    /**
     * Any other index is stored but leaves the gravity as it was.
     */
    public void setTextGravityIndex(int envIndex) {
        textGravityIndex = envIndex;
        switch (envIndex) {

            case 0:
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                textView.setGravity(Gravity.CENTER);
                break;
            case 2:
                textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;

        }
    }

    public float getTextSize() {
        return textView.getTextSize();
    }

    public int getLatterSpacing() {
        return letterSpacing;
    }

    /**
     * Stores the raw step and applies it in ems at one twentieth per step, so 4 becomes 0.2 em.
     */
    public void setLatterSpacing(int latterSpacing) {
        this.letterSpacing = latterSpacing;
        textView.setLetterSpacing(latterSpacing / 20f);
    }

    /**
     * Maps the step to a line-height multiplier with no extra spacing. Steps 1 to 10 add a tenth
     * each (3 gives 1.3), -1 gives 0.9, and -3 to -10 give 0.8 down to 0.1. Any other value,
     * including -2, falls to the default 1.0.
     */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        switch (String.valueOf(this.lineSpacing)) {

            case "1":
                textView.setLineSpacing(0, 1.1f);
                break;

            case "2":
                textView.setLineSpacing(0, 1.2f);
                break;

            case "3":
                textView.setLineSpacing(0, 1.3f);
                break;

            case "4":
                textView.setLineSpacing(0, 1.4f);
                break;

            case "5":
                textView.setLineSpacing(0, 1.5f);
                break;

            case "6":
                textView.setLineSpacing(0, 1.6f);
                break;

            case "7":
                textView.setLineSpacing(0, 1.7f);
                break;

            case "8":
                textView.setLineSpacing(0, 1.8f);
                break;

            case "9":
                textView.setLineSpacing(0, 1.9f);
                break;

            case "0":
                textView.setLineSpacing(0, 1);
                break;

            case "10":
                textView.setLineSpacing(0, 2f);
                break;

            case "-1":
                textView.setLineSpacing(0, 0.9f);
                break;

            case "-3":
                textView.setLineSpacing(0, 0.8f);
                break;

            case "-4":
                textView.setLineSpacing(0, 0.7f);
                break;

            case "-5":
                textView.setLineSpacing(0, 0.6f);
                break;

            case "-6":
                textView.setLineSpacing(0, 0.5f);
                break;

            case "-7":
                textView.setLineSpacing(0, 0.4f);
                break;

            case "-8":
                textView.setLineSpacing(0, 0.3f);
                break;

            case "-9":
                textView.setLineSpacing(0, 0.2f);
                break;

            case "-10":
                textView.setLineSpacing(0, 0.1f);
                break;

            default:
                textView.setLineSpacing(0, 1.0f);
                break;

        }
    }

    public String getText() {
        return textView.getText().toString();
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * A null typeface is ignored. Otherwise the style is first reset to the default normal
     * typeface, then the new one is applied and stored so getTypeFace returns it.
     */
    public void setFont(Typeface typeface) {
        if (typeface != null) {
            this.typeface = typeface;
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTypeface(typeface);
            textView.refresh();
        }

    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Typeface getTypeFace() {
        return typeface;
    }

    public int getFontSelectionIndex() {
        return fontSelectionIndex;
    }

    public void setFontSelectionIndex(int fontSelectionIndex) {
        this.fontSelectionIndex = fontSelectionIndex;
    }

    public int getFontTypeSelectionIndex() {
        return fontTypeSelectionIndex;
    }

    public void setFontTypeSelectionIndex(int fontTypeSelectionIndex) {
        this.fontTypeSelectionIndex = fontTypeSelectionIndex;
    }

    public void setViewChangeListener(ViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    /**
     * Returns the inner text view's paint itself, so changes made through it affect how the text
     * draws.
     */
    public TextPaint getPaint() {
        return textView.getPaint();
    }

    public void setFreeze(boolean freeze) {
    }

    public void setShadowColor(int val) {
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public void setStorkeColor(int val) {
    }

    public void setTouchEnabled(boolean forward) {
    }

    /**
     * The argument is this view's tag, sent after a double tap on the active element.
     */
    public interface EditListener {
        void onEditRequested(String tag);
    }

    public interface EventCallback {
    }

    /**
     * Only onElementSelected is called here, from a confirmed single tap on an inactive element.
     */
    public interface ViewChangeListener {
        void onElementSelected(String tag);

        void onElementChanged(String tag);

        void onViewRemoved(String tag);
    }

    /**
     * Drives the corner resize from the rotate button. A drag is projected onto the view's own
     * rotated axes, so the button grows the box along its sides even when the view is rotated.
     */
    public final class RotateScaleTouchListener implements OnTouchListener {
        @SuppressLint("NewApi")
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            int[] parentLocation = new int[2];
            parentView = (RelativeLayout) self.getParent();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) self.getLayoutParams();
            int eventAction = event.getAction();
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    // Here the grab fields hold the raw finger point where the corner drag began,
                    // not an offset from the margins.
                    grabOffsetX = rawX;
                    grabOffsetY = rawY;
                    startWidth = self.getWidth();
                    startHeight = self.getHeight();
                    self.getLocationOnScreen(parentLocation);
                    startLeftMargin = layoutParams.leftMargin;
                    startTopMargin = layoutParams.topMargin;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Direction of the drag vector from the start point, in degrees folded into
                    // 0..360.
                    float theta = (float) Math.toDegrees(Math.atan2(rawY - grabOffsetY, rawX - grabOffsetX));
                    if (theta < 0) {
                        theta += 360;
                    }
                    int a = rawX - grabOffsetX;
                    int b = rawY - grabOffsetY;
                    double newHeight2Width = Math.sqrt(a * a + b * b);
                    // Projects the drag length onto the view's rotated x axis (val) and y axis
                    // (val2). At rotation 0, a drag of 50 px right and 20 px down gives theta ≈
                    // 21.8°, length ≈ 53.85, val = 50 and val2 = 20.
                    double val = Math.cos(Math.toRadians(theta - self.getRotation())) * newHeight2Width;
                    double newHeight2Height = Math.sqrt((int) val * (int) val + b * b);
                    double val2 = Math.sin(Math.toRadians(theta - self.getRotation())) * newHeight2Width;
                    // Width and height grow by twice the projection, as both sides move out: the
                    // drag above adds 100 to the width and 40 to the height.
                    int newwidth = (int) val * 2 + startWidth;
                    int newheight = (int) val2 * 2 + startHeight;

                    if (newwidth > 0 && newwidth <= parentView.getWidth() + (parentView.getWidth() / 2) && textView.getTextSize() >= 10 && newwidth > 100) {
                        layoutParams.width = newwidth;
                        // Moving the margin back by the projection keeps the centre fixed as both
                        // sides grow: with the drag above, leftMargin shifts by -50 and topMargin
                        // by -20. The same size limits as the pinch path apply.
                        layoutParams.leftMargin = (int) (startLeftMargin - (int) val);
                    }

                    if (newheight > 0 && newheight <= parentView.getHeight() + (parentView.getHeight() / 2) && textView.getTextSize() >= 10 && newheight > 90) {
                        layoutParams.height = newheight;
                        layoutParams.topMargin = (int) (startTopMargin - (int) val2);
                    }

                    self.setLayoutParams(layoutParams);
                    break;
            }
            self.invalidate();
            // Returning false lets the button's own touch handling run as well.
            return false;
        }
    }

    /**
     * Handles the drag handle: it reports touches on inactive elements, feeds the tap detector,
     * and on the active selected element runs the one-finger drag with centre-line snapping and
     * the two-finger scale and rotate.
     */
    public final class StickerTouchListener implements OnTouchListener {

        public StickerTouchListener() {
            new Matrix();
            new Matrix();
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // An inactive element forwards its touch to the activity held by the callback, which
            // must be a WorkSpaceEventCallback for the cast to succeed.
            if (eventCallback != null && !activeTag.equals(getTag().toString())) {
                if (event != null) {
                    ((WorkSpaceEventCallback) eventCallback).activity.onElementTouch(event, ElementType.TX, false);
                }
            }

            if (EditorState.currentTemplate != null) {
                Log.e(TAG, "onTouch::" + rotating + "::" + EditorState.currentTemplate.getTag().toString() + ":::" + getTag().toString() + "::" + activeTag);
            }

            // While another element type is being edited the event is refused, so the text does
            // not react.
            if (EditorState.currentElementType != ElementType.NONE && EditorState.currentElementType != ElementType.TX) {
                return false;
            }
            // An unselected or inactive element never moves. An inactive one still feeds the
            // gesture detector, so a single tap can select it.
            if (!isSelected || !activeTag.equals(getTag().toString())) {
                if (!activeTag.equals(getTag().toString())) {
                    gestureDetector.onTouchEvent(event);
                }
                return false;
            }
            if (EditorState.currentTemplate != null) {
                Log.e(TAG, "onTouch::" + rotating + "::" + EditorState.currentTemplate.getTag().toString() + ":::" + getTag().toString());
            }
            parentView = (RelativeLayout) self.getParent();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) self.getLayoutParams();
            int pointerAction = 0;
            // Sets gravity on this outer RelativeLayout, which positions its children inside it.
            self.setGravity(Gravity.CENTER);

            // With no current template every event is processed here. Otherwise it is processed
            // only when the template's tag equals this view's tag, and again in the idle block
            // below.
            if (EditorState.currentTemplate == null) {
                pointerAction = event.getAction() & MotionEvent.ACTION_MASK;
                switch (pointerAction) {
                    case MotionEvent.ACTION_DOWN:
                        idle = false;
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        snappedX = false;
                        snappedY = false;
                        snapX = 0;
                        snapY = 0;
                        parentView = (RelativeLayout) self.getParent();
                        self.performClick();
                        self.bringToFront();
                        grabOffsetX = (int) (rawX - layoutParams.leftMargin);
                        grabOffsetY = (int) (rawY - layoutParams.topMargin);
                        touchMode = event.getPointerCount() == 1 ? 1 : 0;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        Log.i("TAG", "DOWN");
                        idle = false;
                        previousAngle = self.getRotation();
                        startAngle = getPinchAngle(event);
                        startSpread = event.getPointerCount() < 2 ? startSpread : getPinchDistance(event);
                        startWidth = self.getWidth();
                        startHeight = self.getHeight();
                        startLeftMargin = layoutParams.leftMargin;
                        startTopMargin = layoutParams.topMargin;
                        touchMode = event.getPointerCount() == 2 ? 2 : 0;
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i("TAG", "UP");
                        touchMode = 0;
                        leftGuide.setVisibility(GONE);
                        topGuide.setVisibility(GONE);
                        snappedX = false;
                        snappedY = false;
                        snapX = 0;
                        snapY = 0;
                        idle = true;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        Log.i("TAG", "UP");
                        touchMode = 0;
                        break;

                }
            } else {
                if (EditorState.currentTemplate.getTag().toString().equals(getTag().toString())) {
                    pointerAction = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (pointerAction) {
                        case MotionEvent.ACTION_DOWN:
                            idle = false;
                            rawX = (int) event.getRawX();
                            rawY = (int) event.getRawY();
                            snappedX = false;
                            snappedY = false;
                            snapX = 0;
                            snapY = 0;
                            parentView = (RelativeLayout) self.getParent();
                            self.performClick();
                            self.bringToFront();
                            grabOffsetX = (int) (rawX - layoutParams.leftMargin);
                            grabOffsetY = (int) (rawY - layoutParams.topMargin);
                            touchMode = event.getPointerCount() == 1 ? 1 : 0;
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            Log.i("TAG", "DOWN");
                            idle = false;
                            previousAngle = self.getRotation();
                            startAngle = getPinchAngle(event);
                            startSpread = event.getPointerCount() < 2 ? startSpread : getPinchDistance(event);
                            startWidth = self.getWidth();
                            startHeight = self.getHeight();
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            touchMode = event.getPointerCount() == 2 ? 2 : 0;
                            break;

                        case MotionEvent.ACTION_UP:
                            Log.i("TAG", "UP");
                            touchMode = 0;
                            leftGuide.setVisibility(GONE);
                            topGuide.setVisibility(GONE);
                            snappedX = false;
                            snappedY = false;
                            snapX = 0;
                            snapY = 0;
                            idle = true;
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            Log.i("TAG", "UP");
                            touchMode = 0;
                            break;

                    }
                }
                // Runs after the block above, so on ACTION_DOWN for a view that is not the
                // template the gesture still starts. After an ACTION_UP that set idle, the same
                // fields are reset a second time.
                if (idle) {
                    pointerAction = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (pointerAction) {
                        case MotionEvent.ACTION_DOWN:
                            idle = false;
                            rawX = (int) event.getRawX();
                            rawY = (int) event.getRawY();
                            snappedX = false;
                            snappedY = false;
                            snapX = 0;
                            snapY = 0;
                            parentView = (RelativeLayout) self.getParent();
                            self.performClick();
                            self.bringToFront();
                            grabOffsetX = (int) (rawX - layoutParams.leftMargin);
                            grabOffsetY = (int) (rawY - layoutParams.topMargin);
                            touchMode = event.getPointerCount() == 1 ? 1 : 0;
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            Log.i("TAG", "DOWN");
                            idle = false;
                            previousAngle = self.getRotation();
                            startAngle = getPinchAngle(event);
                            startSpread = event.getPointerCount() < 2 ? startSpread : getPinchDistance(event);
                            startWidth = self.getWidth();
                            startHeight = self.getHeight();
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            touchMode = event.getPointerCount() == 2 ? 2 : 0;
                            break;

                        case MotionEvent.ACTION_UP:
                            Log.i("TAG", "UP");
                            touchMode = 0;
                            leftGuide.setVisibility(GONE);
                            topGuide.setVisibility(GONE);
                            snappedX = false;
                            snappedY = false;
                            snapX = 0;
                            snapY = 0;
                            idle = true;
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            Log.i("TAG", "UP");
                            touchMode = 0;
                            break;

                    }
                }
            }

            // Between gestures, after the final UP, or for an inactive element, only the tap
            // detector sees the event.
            if (idle || !activeTag.equals(getTag().toString())) {
                self.invalidate();
                gestureDetector.onTouchEvent(event);
                return true;
            }

            // Same scaling as onTouchEvent: the pinch distance change over the diagonal, squared
            // after adding 1, with each axis bounded separately and the centre kept against the
            // start size and margins.
            if ((touchMode == 2) && (event.getPointerCount() >= 2)) {
                spread = event.getPointerCount() >= 2 ? getPinchDistance(event) : spread;
                float scale = (spread - startSpread) / getDiagonal();
                startSpread = spread;
                scale = 1.0F + scale;
                scale *= scale;
                int newWidth = (int) ((float) self.getWidth() * scale);
                int newHeight = (int) ((float) self.getHeight() * scale);
                if (newWidth > 0 && newWidth <= parentView.getWidth() + (parentView.getWidth() / 2) && textView.getTextSize() >= 10.0f && newWidth > 100) {
                    layoutParams.width = newWidth;
                    layoutParams.leftMargin = (int) ((float) startLeftMargin - ((float) newWidth - startWidth) / 2.0F);
                }
                if (newHeight > 0 && newHeight <= parentView.getHeight() + (parentView.getHeight() / 2) && textView.getTextSize() >= 10.0f && newHeight > 90) {
                    layoutParams.height = newHeight;
                    layoutParams.topMargin = (int) ((float) startTopMargin - ((float) newHeight - startHeight) / 2.0F);
                }
                self.setLayoutParams(layoutParams);
                touchAngle = getPinchAngle(event);
                // This path always adds the finger turn to the view's rotation saved when the
                // second finger landed. The result is folded into 0 to 360.
                angle = previousAngle + (touchAngle - startAngle);
                if (angle < 0) {
                    angle = 360 + angle;
                }
                if (angle > 360) {
                    angle = angle - 360;
                }

                // Snap to the nearest multiple of 45 degrees when close to it
                double snappedAngle = 0;
                if (angle < 4 || angle > 356) {
                    snappedAngle = 0;
                } else if (angle > 41 && angle < 49) {
                    snappedAngle = 45;
                } else if (angle > 86 && angle < 94) {
                    snappedAngle = 90;
                } else if (angle > 131 && angle < 139) {
                    snappedAngle = 135;
                } else if (angle > 176 && angle < 184) {
                    snappedAngle = 180;
                } else if (angle > 211 && angle < 229) {
                    snappedAngle = 225;
                } else if (angle > 266 && angle < 274) {
                    snappedAngle = 270;
                } else if (angle > 311 && angle < 319) {
                    snappedAngle = 315;
                } else {
                    snappedAngle = angle;
                }
                angle = (float) snappedAngle;
                Log.e(TAG, "onTouch mAngle:" + angle + "::" + rotating);
                setRotation((float) angle);
            }

            if (touchMode == 1) {
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();

                // The left margin follows the finger only while the view stays more than a third
                // of its width past the left edge (2/6 in integer math), and the margin stays
                // below both the parent width minus a sixth of the view width and the container
                // width minus 150. For a 300 px view in a 1080 px parent and container, raw - grab
                // must lie between -100 and 930.
                if (rawX - grabOffsetX > -(self.getWidth() * 2 / 6)) {
                    if (rawX - grabOffsetX < parentView.getWidth() - (self.getWidth() / 6)) {
                        // While snapped the view stays put until the finger moves more than 3 px
                        // from where the snap began. Until then the grab offset is rebased to the
                        // fixed margin, so the finger movement is absorbed rather than built up.
                        if (snappedX) {
                            if (Math.abs(snapX - rawX) > 3) {
                                snappedX = false;
                                snapX = 0;
                                if (rawX - grabOffsetX < container.getWidth() - 150) {
                                    layoutParams.leftMargin = rawX - grabOffsetX;
                                }
                            } else {
                                grabOffsetX = (int) (rawX - layoutParams.leftMargin);
                            }
                        } else {
                            if (rawX - grabOffsetX < container.getWidth() - 150) {
                                layoutParams.leftMargin = rawX - grabOffsetX;
                            }
                        }
                    }
                }
                // The vertical limits mirror the horizontal ones, with 70 px reserved at the
                // container's bottom instead of 150.
                if (rawY - grabOffsetY > -(self.getHeight() * 2 / 6)) {
                    if (rawY - grabOffsetY < parentView.getHeight() - (self.getHeight() / 6)) {
                        if (snappedY) {
                            if (Math.abs(snapY - rawY) > 3) {
                                snappedY = false;
                                snapY = 0;
                                if (rawY - grabOffsetY < container.getHeight() - 70) {
                                    layoutParams.topMargin = rawY - grabOffsetY;
                                }
                            } else {
                                grabOffsetY = (int) (rawY - layoutParams.topMargin);
                            }
                        } else {
                            if (rawY - grabOffsetY < container.getHeight() - 70) {
                                layoutParams.topMargin = rawY - grabOffsetY;
                            }
                        }
                    }
                }

                // Half the container's width: the x position of the vertical centre line.
                int centreLine = container.getWidth() / 2;
                // getX() reads the position from the last layout pass, not the margin set above,
                // so the test lags one event behind. The view counts as centred when x + 4 plus
                // half its width lies within 3 px of the container's centre line.
                if ((getX() + 4) + (getWidth() / 2) >= centreLine - 3 && (getX() + 4) + (getWidth() / 2) <= centreLine + 3) {
                    leftGuide.setVisibility(VISIBLE);
                    snappedX = true;

                    // On the first event of a snap the grab offset is rebased to the current
                    // margin, and the thread delivering touch events is paused for 50 ms.
                    if (snapX <= 0) {
                        grabOffsetX = (int) (rawX - layoutParams.leftMargin);
                        try {
                            Thread.sleep(50);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Records the raw x where the snap began; the next events measure the finger's
                    // movement from here to decide when to release.
                    if (snapX <= 0) {
                        snapX = rawX;
                    }
                } else {
                    leftGuide.setVisibility(GONE);
                    snappedX = false;
                    snapX = 0;
                }

                centreLine = container.getHeight() / 2;
                if ((getY() + 4) + (getHeight() / 2) >= centreLine - 3 && (getY() + 4) + (getHeight() / 2) <= centreLine + 3) {
                    topGuide.setVisibility(VISIBLE);
                    snappedY = true;
                    if (snapY <= 0) {
                        grabOffsetY = (int) (rawY - layoutParams.topMargin);
                        try {
                            Thread.sleep(50);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (snapY <= 0) {
                        snapY = rawY;
                    }
                } else {
                    topGuide.setVisibility(GONE);
                    snappedY = false;
                    snapY = 0;
                }
                // A single setLayoutParams applies both axes' margin changes and requests one
                // layout for them.
                self.setLayoutParams(layoutParams);
            }
            self.invalidate();
            // Every processed event also reaches the tap detector, so taps and double taps are
            // recognised on the active element too.
            gestureDetector.onTouchEvent(event);
            return true;
        }

    }

    /**
     * Turns raw touches into selection and edit actions: a single tap selects an inactive element
     * and a double tap asks to edit the active one.
     */
    public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        public TapGestureListener() {
            Log.e("ClickGesture", "ClickGesture");
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            Log.e("ClickGesture", "onDown");
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent event) {
            Log.e("ClickGesture", "onSingleTapConfirmed");
            if (!activeTag.equals(getTag().toString())) {
                viewChangeListener.onElementSelected(getTag().toString());
                isSelected = true;
                return true;
            }
            return false;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent event) {
            if (activeTag.equals(getTag().toString())) {
                setEditable(true);
                editListener.onEditRequested(getTag().toString());
            }
            return false;
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent event) {
            Log.e("ClickGesture", "onDoubleTapEvent");
            return super.onDoubleTapEvent(event);
        }
    }

}
