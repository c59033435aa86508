/*
 * Draws one day cell of a month calendar grid and turns taps or centre/enter key presses on it
 * into an OnItemClick callback. A caller first fills the cell through setData; onDraw then sets
 * rect to the view bounds and paints a background, a per-day record colour with the plan text when
 * the day has a record, and finally the day number in the bottom-right corner. Touch and key
 * handlers set a pressed flag, redraw the cell and fire doItemClick. One Paint and one RectF are
 * shared by every drawing step, so each step resets the paint properties it relies on.
 */
package com.renvafen.android.mycalander;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.renvafen.android.MyCourseTableActivity;
import com.renvafen.android.R;
import com.renvafen.model.ResponseMyPlanJsonObject;

import java.util.Calendar;

public class DateWidgetDayCell extends View {

	/**
	 * Fade length in milliseconds used by startAlphaAnimIn; it is a mutable static, so a change
	 * affects every later animation.
	 */
	public static int ANIM_ALPHA_DURATION = 100;
	private OnItemClick itemClick = null;
	private Paint pt = new Paint();
	/**
	 * Recomputed on each onDraw and read by drawDayNumber, CreateReminder and drawPlayTitle, so a
	 * call from outside onDraw uses the bounds of the last draw, or an empty rect before the first
	 * one.
	 */
	private RectF rect = new RectF();

	public interface OnItemClick {
		public void OnClick(DateWidgetDayCell item);
	}

	private String sDate = "";
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bSelected = false;
	private boolean bIsActiveMonth = false;

	private boolean bToday = false;
	private boolean bTouchedDown = false;
	private boolean bHoliday = false;

	private static final int fTextSize = 18;

	private boolean hasRecord = false;

	/**
	 * Its content is drawn whenever hasRecord is true, so setData must pass a non-null detail in
	 * that case.
	 */
	ResponseMyPlanJsonObject.MyPlanDetail myPlanDetail;

	/**
	 * clear() unsets every field, so the result is the start of that date in the default time
	 * zone. Month is zero-based as in Calendar.MONTH, and all three fields are 0 until setData
	 * runs.
	 */
	public Calendar getDate()
	{
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		return calDate;
	}

	/**
	 * Only the month number is compared with activeMonth; the year is not, and no redraw is
	 * triggered here. isToday and isHoliday are unboxed, so they must not be null.
	 */
	public void setData(int year, int month, int day, Boolean isToday, Boolean isHoliday,
			int activeMonth, boolean hasRecord, ResponseMyPlanJsonObject.MyPlanDetail myPlanDetail)
	{
		iDateYear = year;
		iDateMonth = month;
		iDateDay = day;
		sDate = Integer.toString(iDateDay);
		bIsActiveMonth = (iDateMonth == activeMonth);
		bToday = isToday;
		bHoliday = isHoliday;
		this.hasRecord = hasRecord;
		this.myPlanDetail = myPlanDetail;
	}

	/**
	 * Focusable so D-pad focus reaches onKeyDown; the fixed LinearLayout params fix the cell size
	 * inside its parent row.
	 */
	public DateWidgetDayCell(Context context, int widthCell, int heightCell)
	{
		super(context);
		this.setFocusable(true);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthCell, heightCell);
		this.setLayoutParams(params);
	}
	@Override
	protected void onDraw(Canvas canvas)
	{ 
		super.onDraw(canvas); 

		rect.set(0, 0, this.getWidth(), this.getHeight());
		// Insetting by one pixel leaves a gap around each cell; a 100x80 view gives rect
		// (1,1,99,79).
		rect.inset(1, 1);
		
		// A cell that is being pressed counts as focused, which is how a touch gets visual
		// feedback.
		boolean bFocused = IsViewFocused();
		this.drawDayView(canvas, bFocused); 
		
		drawDayNumber(canvas);
	}
	
	public boolean IsViewFocused()
	{
		return this.isFocused() || bTouchedDown;
	}

	private void drawDayView(Canvas canvas, boolean bFocused)
	{
		if (bSelected || bFocused)
		{
			LinearGradient lGradBkg = null;
			if (lGradBkg != null)
			{
				pt.setShader(lGradBkg);
				canvas.drawRect(rect, pt);
			}
			pt.setShader(null);
		}
		else
		{
			pt.setColor(DateWidgetDayCell.getColorBkg(bHoliday, bToday));
			canvas.drawRect(rect, pt);
		}
		// Painted over any earlier background, so a record cell shows its record colour even while
		// focused.
		if (hasRecord)
		{
			pt.setColor(DateWidgetDayCell.getColorBkgRecord(iDateDay));
			canvas.drawRect(rect, pt);
			drawPlayTitle(canvas);
		}

	}

	public void drawDayNumber(Canvas canvas)
	{
		// Resets state that the earlier drawing steps may have changed on the shared paint, such
		// as the shader and text size.
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setTextSize(fTextSize);
		pt.setColor(MyCourseTableActivity.isPresentMonth_FontColor);
		pt.setUnderlineText(false);
		
		if (!bIsActiveMonth)
		{
			pt.setColor(MyCourseTableActivity.unPresentMonth_FontColor);			
		}
		if (bToday)
		{
			pt.setUnderlineText(true);			
		}
		
		// The number is placed 26 px left of the inset right edge, so a 100 px wide view draws it
		// at x = 73. The baseline is the view height minus the font's bottom metric, which keeps
		// descenders inside the cell.
		int iPosX = (int)rect.right - 26;
		int iPosY = (int)(this.getHeight() - pt.getFontMetrics().bottom);
		
		canvas.drawText(sDate, iPosX, iPosY, pt);
		
		// Underline is cleared again so later drawing with the shared paint is not underlined.
		pt.setUnderlineText(false);
	}
	 
	private int getTextHeight()
	{ 
		return (int)(-pt.ascent() + pt.descent()); 
	} 

	/**
	 * The holiday flag does not change the result; only today gets its own colour.
	 */
	public static int getColorBkg(boolean bIsHoliday, boolean bIsToday)
	{
		if (bIsToday == true)
		{
			return MyCourseTableActivity.isToday_BgColor;
		}
		return MyCourseTableActivity.Calendar_DayBgColor;
	}

	/**
	 * Cycles through six colours by day number; day 14 gives 14 % 6 = 2 and so colorsList.get(2).
	 * colorsList needs at least six entries. A negative day gives a negative remainder and keeps
	 * the initial get(0).
	 */
	public static int getColorBkgRecord(int iDateDay)
	{
		int x = MyCourseTableActivity.colorsList.get(0);
		switch(iDateDay%6){
		case 0:
			x = MyCourseTableActivity.colorsList.get(0);break;
		case 1:
			x = MyCourseTableActivity.colorsList.get(1);break;
		case 2:
			x = MyCourseTableActivity.colorsList.get(2);break;
		case 3:
			x = MyCourseTableActivity.colorsList.get(3);break;
		case 4:
			x = MyCourseTableActivity.colorsList.get(4);break;
		case 5:
			x = MyCourseTableActivity.colorsList.get(5);break;
		}

		return x;
	}

	public void setSelected(boolean bEnable)
	{
	}

	// Detect Tap Gesture
	public void setItemClick(OnItemClick event)
	{
		itemClick = event;
	}
	public void doItemClick()
	{
		if (itemClick != null)
		{
			itemClick.OnClick(this);
		}
	}	
	/**
	 * Only DOWN, CANCEL and UP are handled; other actions return false. The click fires on any UP,
	 * even if the finger moved off the cell.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event)
    { 
		boolean bHandled = false;
    	if (event.getAction() == MotionEvent.ACTION_DOWN)
    	{
			bHandled = true;
			bTouchedDown = true;
			this.invalidate();
		}
    	if (event.getAction() == MotionEvent.ACTION_CANCEL)
    	{
			bHandled = true;
			bTouchedDown = false;
			this.invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			bHandled = true;
			bTouchedDown = false;
			this.invalidate();
			this.doItemClick();
		}
		return bHandled;
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{ 
		// The click fires on key down, and the superclass result is returned unchanged.
		boolean bResult = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
		{
			doItemClick();
		}
		return bResult;
	}

    /**
     * Fades from half to full opacity over ANIM_ALPHA_DURATION milliseconds.
     */
    public static void startAlphaAnimIn(View view)
	{
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(DateWidgetDayCell.ANIM_ALPHA_DURATION);
		anim.startNow();
		view.startAnimation(anim);
	}

    // Triangle marker in the top-right corner of the cell
    public void CreateReminder(Canvas canvas, int Color) {
		pt.setStyle(Paint.Style.FILL_AND_STROKE);
		pt.setColor(Color);
		Path path = new Path();
		path.moveTo(rect.right - rect.width() / 4, rect.top);
		path.lineTo(rect.right, rect.top);
		path.lineTo(rect.right, rect.top + rect.width() / 4);
		path.lineTo(rect.right - rect.width() / 4, rect.top);
		path.close();
		canvas.drawPath(path, pt);
	}
    
    public void drawPlayTitle(Canvas canvas)
	{
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setTextSize(fTextSize);
		pt.setColor(MyCourseTableActivity.isPresentMonth_FontColor);
		pt.setUnderlineText(false);
		int iPosX = (int)rect.right - 26;
		int iPosY = (int)(this.getHeight() - pt.getFontMetrics().bottom);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(MyCourseTableActivity.white_FontColor);
		// Plan text uses its own TextPaint sized from an integer resource, so it does not disturb
		// the shared paint.
		textPaint.setTextSize(this.getResources().getInteger(R.integer.table_font_size));
		textPaint.setTypeface(null);
		// Wraps the plan content to rect.right - 5; with rect.right at 99 the width is 94, and
		// after the 5 px shift the text ends at x = 99.
		StaticLayout layout = new StaticLayout(myPlanDetail.getContent(), textPaint, (int)rect.right-5, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		// save and restore undo the translate, so drawDayNumber, which runs afterwards, still
		// draws in untranslated coordinates.
		canvas.save();
		canvas.translate(5, 5);
		layout.draw(canvas);
		canvas.restore();
		pt.setUnderlineText(false);
        // The plan detail is stored as the view tag during drawing, so it is only there once a
        // record cell has been drawn.
        this.setTag(myPlanDetail);
	}
	
}
