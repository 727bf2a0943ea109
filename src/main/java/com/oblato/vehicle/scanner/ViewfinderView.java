package com.oblato.vehicle.scanner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oblato.vehicle.scanner.camera.CameraManager;
import com.oblato.vehicle.vinscanner.R;
import com.oblato.vehicle.vinscanner.Result;
import com.oblato.vehicle.vinscanner.VSPoint;

import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * results display, and shows lines for where the scanner found the bar code.
 */
public final class ViewfinderView extends ViewGroup {

  private static final String CLASS = ViewfinderView.class.getSimpleName();
  private Drawable crosshairs;
  private Drawable topArrows;
  private Drawable bottomArrows;
  private int viewfinderColor;
  private final Paint paint;
  private Rect frame;
  private long resultLastTimer;
  private int resultSpeed;
  private int resultCount;
  private Result result;
  private StatsCollector statsCollector = new StatsCollector(); 
  private ReaderType readerType;
  private StringBuilder statusBuilder = new StringBuilder(); 
  private boolean showDebugging = false;
  private boolean hasFocusIssues = false;
  private OnCroppingBoxChangeListener croppingBoxChangeListener;
  
  /**
   * Event that is fired when the cropping box changes. It fires after the children layout is set.
   *
   */
  @SuppressWarnings("javadoc")
  public interface OnCroppingBoxChangeListener {
    public void onCroppingBoxChange(Rect croppingBox);
  }

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // ViewGroup skips onDraw by default, so without this flag none of the overlay would be drawn.
    setWillNotDraw(false);
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
  }
  
  private Drawable getCrosshairs() {
    if(crosshairs == null) {
      try {
         crosshairs = getResources().getDrawable(R.drawable.scanner_crosshairs);
      } catch(Resources.NotFoundException error) {}
    }
    return crosshairs;
  }
  
  private Drawable getTopArrows() {
    if(topArrows == null) {
      try {
         topArrows = getResources().getDrawable(R.drawable.scanner_arrows_top);
      } catch(Resources.NotFoundException error) {}
    }
    return topArrows;
  }
  
  private Drawable getBottomArrows() {
    if(bottomArrows == null) {
      try {
         bottomArrows = getResources().getDrawable(R.drawable.scanner_arrows_bottom);
      } catch(Resources.NotFoundException error) {}
    }
    return bottomArrows;
  }
  
  private int getViewfinderColor() {
    // Zero doubles as "not loaded yet". A resource that resolves to 0 is looked up again on every
    // call, and onDraw then skips the margins and decorations.
    if(viewfinderColor == 0) {
      try {
         viewfinderColor = getResources().getColor(R.color.viewfinder_background);
      } catch(Resources.NotFoundException error) {}
    }
    return viewfinderColor;
  }
  
  /**
   * Enables and disables debugging stats. They are on top of the viewfinder results area.
   * Off by default.
   * @param showDebugging True to display debugging info, false otherwise
   */
  public void setShowDebugging(boolean showDebugging) {
    this.showDebugging = showDebugging;
  }
  
  /**
   * Sets the result to be displayed by the view finder.
   * @param readerName The reader that produced the result. You may use your own identifier.
   * @param result The result to be displayed
   */
  public void setResult(String readerName, Result result) {
    resultCount++;
    this.result = result;
    invalidate();
  }
  
  /**
   * Sets the focus issues mode. If this is set to true, the viewfinder will change in order
   * to aid with focusing issues.
   * @param focusIssues True to enable, false otherwise.
   */
  public void setHasFocusIssues(boolean focusIssues) {
    this.hasFocusIssues = focusIssues;
  }
  
  /**
   * Gets the stats collector.
   * @return the stats collector.
   */
  public StatsCollector getStatsCollector() {
    return statsCollector;
  }
  
  private Rect buildFramingRect() {
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    Rect result = null;
    if(readerType == ReaderType.DATAMATRIX_READER) {
      // Datamatrix uses a centered square whose side is half the view height. For 1280x720 that
      // gives size 360, left 460 and top 180.
      int size = height / 2;
      int left = width / 2 - (size / 2);
      int right = left + size;
      int top = height / 2 - (size / 2);
      int bottom = top + size;
      result = new Rect(left, top, right, bottom);
    } else {
      // Other readers get the full-width middle third. Integer division makes a 1000-pixel height
      // give top 333 and bottom 666.
      result = new Rect(0, height / 3, width, height / 3 * 2);
      if(hasFocusIssues) {
        // Narrows the band by 52 pixels on each side and leaves its height unchanged.
        result.inset(52 ,0);
      }
    }
    return result;
  }
  
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    for(int i=0;i<getChildCount();i++) {
      View child = getChildAt(i);
      // Children get the same specs as this view, so each may be as large as the whole viewfinder.
      child.measure(widthMeasureSpec, heightMeasureSpec);
    }
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
  }
  
  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The frame is rebuilt only here, so a reader type or focus mode set later takes effect on the
    // next layout pass.
    frame = buildFramingRect();
    for(int i=0;i<getChildCount();i++) {
      View child = getChildAt(i);
      // Every child fills this view, in this view's own coordinates.
      child.layout(0, 0, right - left, bottom - top);
    }
    // Fires on every layout pass, whether or not the frame changed.
    if(croppingBoxChangeListener != null) {
      croppingBoxChangeListener.onCroppingBoxChange(frame);
    }
  }
  
  private void drawMargins(Canvas canvas) {
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    paint.setColor(getViewfinderColor());
    // Shades everything outside the frame: full-width strips above and below, and side strips
    // spanning the frame height.
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
    canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
    canvas.drawRect(0, frame.bottom, width, height, paint);
  }
  
  private void drawResultLines(Canvas canvas) {
    int height = canvas.getHeight();
    paint.setARGB(100, 255, 0, 0);
    if (result != null) {
      // Row values are offsets from the frame top, not view coordinates.
      List<Integer> checkedRowList = (List<Integer>) result.getProperty("checkedRows");
      if(checkedRowList != null) {
        for (Integer checkedRow : checkedRowList) {
          canvas.drawLine(frame.left, (frame.top + (checkedRow)), frame.right, frame.top + (checkedRow), paint);
        }
      }
      List<Integer> successRows = (List<Integer>) result.getProperty("successRows");
      if(successRows != null) {
        // Successful rows are drawn after the checked ones, so green covers red where they
        // coincide.
        paint.setARGB(255, 0, 255, 0);
        for (Integer checkedRow : successRows) {
          canvas.drawLine(frame.left, (frame.top + (checkedRow)), frame.right, frame.top + (checkedRow), paint);
        }
      }
    }
  }
  
  private void drawDecorations(Canvas canvas) {
    if(readerType == ReaderType.DATAMATRIX_READER) {
      Drawable icon = getCrosshairs();
      // The crosshairs extend one pixel past the frame on every side.
      icon.setBounds(frame.left - 1, frame.top - 1, frame.right + 1, frame.bottom + 1);
      icon.draw(canvas);
    } else {
      Drawable icon = getTopArrows();
      // The arrows sit just outside the frame, above and below, each as tall as its drawable's
      // intrinsic height.
      icon.setBounds(frame.left, frame.top - icon.getIntrinsicHeight(), frame.right, frame.top);
      icon.draw(canvas);
      icon = getBottomArrows();
      icon.setBounds(frame.left, frame.bottom, frame.right, frame.bottom + icon.getIntrinsicHeight());
      icon.draw(canvas);
    }
    
  }

  private void drawDebugInfo(Canvas canvas) {
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    statusBuilder.setLength(0);
    // The rate is appended before it is updated, so the text shows the value from the previous
    // window.
    statusBuilder.append("rps:").append(resultSpeed).append(" ");
    long time = System.currentTimeMillis();
    // setResult counts results. Once more than a second has passed, the count becomes the rate and
    // restarts. The first call only starts the clock, and the window advances only while debug
    // info is drawn.
    if(resultLastTimer == 0) {
      resultLastTimer = time;
    } else if((time - resultLastTimer) > 1000) {
      resultLastTimer = time;
      resultSpeed = resultCount;
      resultCount = 0;
    }
    
    if(result != null) {
      Object val = result.getProperty("savingImages");
      if(val != null) {
        paint.setARGB(255, 255, 0, 0);
        // Any non-null savingImages value shows a red dot in the bottom-left corner.
        canvas.drawCircle(20, height - 20, 10, paint);
      }
      
      statusBuilder.append("reader:").append(result.getReader()).append(" ");
      
      List<Integer> checkedRowList = (List<Integer>) result.getProperty("checkedRows");
      if(checkedRowList != null) {
        statusBuilder.append("rows:").append(checkedRowList.size()).append(" ");
      }
      
      int[] rowsToCheck = (int[]) result.getProperty("rowsToCheck");
      if(rowsToCheck != null) {
        paint.setARGB(100, 0, 255, 0);
        for(int i=0;i<rowsToCheck.length;i++) {
          // Unlike checkedRows, these are view coordinates spanning the full width.
          canvas.drawLine(0, rowsToCheck[i], width, rowsToCheck[i], paint);
        }
      }
      
      int[] startRows = (int[]) result.getProperty("leadingWhitespace");
      if(startRows != null) {
        paint.setARGB(100, 0, 0, 255);
        for(int i=0;i<startRows.length;i++) {
          // Each start position pairs with the row at the same index in rowsToCheck and is drawn
          // as a 10-pixel vertical tick.
          canvas.drawLine(startRows[i], rowsToCheck[i] - 5, startRows[i], rowsToCheck[i] + 5, paint);
        }
      }
    }
    
    paint.setARGB(255, 255, 255, 255);
    canvas.drawText(statusBuilder.toString(), 10, 30, paint);
  }
  
  private void drawCorners(Canvas canvas) {
    if(result != null) {
      List<VSPoint> corners = (List<VSPoint>) result.getProperty("corners");
      if(corners != null) {
        if(result.isValid()) {
          paint.setARGB(64, 0, 255, 0);
        } else {
          paint.setARGB(64, 255, 0, 0);
        }
        // Each corner becomes a 32-pixel square centered on the point mapped from camera to screen
        // coordinates.
        int offset = 16;
        for(VSPoint corner : corners) {
          Point screenPoint = CameraManager.get().getScreenPoint(corner.getX(), corner.getY());
          canvas.drawRect(screenPoint.x - offset, screenPoint.y - offset, screenPoint.x + offset, screenPoint.y + offset, paint);
        }
      }
    }
  }
  
  @Override
  public void onDraw(Canvas canvas) {
    // Corners take precedence, so result lines appear only when the result has no corners.
    if(result != null) {
      Object corners = result.getProperty("corners");
      if(corners != null) {
        drawCorners(canvas);
      } else {
        drawResultLines(canvas);
      }
    }
    // Margins paint over any result markings outside the frame, and debug info is drawn last so it
    // stays on top.
    if(getViewfinderColor() != 0) {
      drawMargins(canvas);
      drawDecorations(canvas);
    }
    if(showDebugging) {
      drawDebugInfo(canvas);
    }
  }
  
  /**
   * Draws the viewfinder.
   */
  public void drawViewfinder() {
    // Only schedules a redraw; the frame is not rebuilt here.
    invalidate();
  }
  
  /**
   * Sets the reader type. The view finder will present its UI depending on the reader settings.
   * If not set, it defaults to the one dimensional readers.
   * @param readerType The reader type
   */
  public void setReaderType(ReaderType readerType) {
    this.readerType = readerType;
  }
  
  /**
   * Sets a listener to be notified when the cropping box changes. If the layout changes the listener
   * is notified.
   * @param listener The listener
   */
  public void setOnCroppingBoxChangeListener(OnCroppingBoxChangeListener listener) {
    this.croppingBoxChangeListener = listener;
  }
}
