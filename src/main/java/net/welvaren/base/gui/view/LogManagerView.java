/*
 * Builds a log-management screen as a vertical stack: a title, a combo box of values 1 to 20, Send
 * and DeleteAll buttons, and a line showing the log file number. Each layout handler places its
 * element a gap below the element above it by reading that element's getBottom(), so each
 * placement relies on the one above being laid out first. Both buttons open a yes/no bottom view,
 * and only the confirm handler calls JuiceLogger.
 */
package net.welvaren.base.gui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.FunctionHandler;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.ComboBox;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.JuiceLogger;

public class LogManagerView extends CustomView {

	public LogManagerView(Context context) {
		super(context);
		setBackgroundPaint(AppleJuice.viewBackgroundPaint);

		final TextBox title = new TextBox(this, "LogManager");
		title.setLayoutHandler(new BaseLayoutHandler(){
			@Override
			public void handleOnLayout( Rect canvas ) {
				Rect actual = new Rect( canvas );
				actual.top = canvas.top + (int) AppleJuice.FONT_SIZE_SMALL;
				actual.bottom = actual.top + (int)  title.getTextPaint().getTextSize();
				title.setActual( actual );
			}
		});
		addObjectToDraw(title);
		
		final ComboBox logNumber = new ComboBox(this,"log number");
		logNumber.setLayoutHandler(new BaseLayoutHandler(){
			@Override
			public void handleOnLayout(Rect canvas) {
				Rect actual = new Rect(canvas);
				// The combo box takes the middle third of the width; for a canvas width of 900 it
				// spans left+300 to right-300.
				actual.left = canvas.left+canvas.width()/3;
				actual.right = canvas.right-canvas.width()/3;
				actual.top = (int) title.getBottom()+(int)AppleJuice.FONT_SIZE_BIG;
				actual.bottom = actual.top+(int)logNumber.getTextPaint().getTextSize();
				logNumber.setActual(actual);
			}
		});
		
		// Entries carry Integer data 1 through 20 with the same number as their label, which is
		// what makes the Integer cast in the Send handler hold.
		for ( int i = 1 ; i < 21 ; ++i )
			logNumber.addElement(i, ""+i);
		addObjectToDraw(logNumber);
		logNumber.select(1);
		
		final TextButton send = new TextButton(this,"Send");
		send.setLayoutHandler(new BaseLayoutHandler(){
			@Override
			public void handleOnLayout(Rect canvas) {
				Rect actual = new Rect( canvas );
				actual.top = (int)logNumber.getBottom()+(int)AppleJuice.FONT_SIZE_BIG;
				actual.bottom = actual.top + (int)send.getTextPaint().getTextSize();
				send.setActual(actual);
			}
		});
		
		send.addTouchUpListener(new CustomTouchListener(){
			@Override
			public void handleOnTouch(CustomView owner,MotionEvent ev){
				// Sending happens only when the user confirms; the log index is the data of the
				// combo box entry selected at that moment, not at construction.
				setAndOpenBottomView( new BottomYesNoView(getContext(),
						new FunctionHandler(){
					public void handleFunction() {
						JuiceLogger.getInstance().sendLastLog(
								getContext(),
								(Integer) logNumber.getSelectedElement().data
								);
					}},
						"Are you sure you want to send log?",
						"yes","no"));
			}
		});
		addObjectToDraw(send);
		
		final TextButton deleteAll = new TextButton(this,"DeleteAll");
		deleteAll.setLayoutHandler(new BaseLayoutHandler(){
			@Override
			public void handleOnLayout(Rect canvas) {
				Rect actual = new Rect(canvas);
				actual.top = (int) send.getBottom() +(int) AppleJuice.FONT_SIZE_BIG;
				actual.bottom = actual.top+(int)deleteAll.getTextPaint().getTextSize();
				deleteAll.setActual(actual);
			}
		});
		addObjectToDraw(deleteAll);
		
		// The file number is read once here and refreshed only by the DeleteAll confirm handler.
		final TextBox numberInfo = new TextBox(this,"Log file number: "+
				JuiceLogger.getInstance().getLogFileNumber(getContext()));
		numberInfo.setLayoutHandler(new BaseLayoutHandler(){
			@Override
			public void handleOnLayout(Rect canvas) {
				Rect actual = new Rect(canvas);
				// A double gap sets the info line apart from the buttons.
				actual.top = (int) deleteAll.getBottom()+((int)AppleJuice.FONT_SIZE_BIG)*2;
				actual.bottom = actual.top+(int)numberInfo.getTextPaint().getTextSize();
				numberInfo.setActual(actual);
			}
		});
		addObjectToDraw(numberInfo);
		
		// This listener is attached after numberInfo is declared because its handler must capture
		// that local to update its text.
		deleteAll.addTouchUpListener(new CustomTouchListener(){
			@Override
			public void handleOnTouch(CustomView owner, MotionEvent ev) {
				setAndOpenBottomView(
						new BottomYesNoView(
								getContext(),
								new FunctionHandler(){
									@Override
									public void handleFunction() {
										JuiceLogger.getInstance().clearAllLog(getContext());
										numberInfo.setText("Log file number: "+
												JuiceLogger.getInstance().getLogFileNumber(getContext()));
										// Redraws so the updated file number text appears.
										invalidate();
									}},
								"Are you sure you want to delete all logs?",
								"yes","no")
						);
			}});
	}
}
