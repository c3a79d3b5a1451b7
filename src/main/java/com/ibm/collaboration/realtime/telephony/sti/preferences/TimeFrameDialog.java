/*
 * Shows a modal dialog where the user picks when a call-routing rule applies: either a set of
 * weekdays or a start/end date range, plus either all day or an hour:minute range in the user's
 * configured time zone. The constructor prepares the date and time formatters. createDialogArea
 * then builds the widgets, and okPressed validates them and encodes the choice into one compact
 * string. That string is stored under the plugin preference "temp_pref_timespan". The static
 * separator field is shared by every instance, and the format factories may overwrite it, so it
 * must be settled before createMinutesCombo builds the minute entries.
 */
package com.ibm.collaboration.realtime.telephony.sti.preferences;

import com.ibm.collaboration.realtime.telephony.sti.service.STICallServiceProvider;
import com.ibm.collaboration.realtime.telephony.sti.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TimeFrameDialog extends Dialog {
	private Button btn_day;
	private Button btn_date;
	private Button btn_Mon;
	private Button btn_Tue;
	private Button btn_Wed;
	private Button btn_Thu;
	private Button btn_Fri;
	private Button btn_Sat;
	private Button btn_Sun;

	private Button btn_alltime;
	private Button btn_timerange;

	private Label lbl_timerange;

	private Combo cmb_start_hour;
	private Combo cmb_start_minute;
	private Combo cmb_end_hour;
	private Combo cmb_end_minute;
	private Text txt_startdate;
	private Text txt_enddate;
	private Button btn_autodelete;
	
	/**
	 * Shared by the constructor only; it is mutated in place to derive both default dates, so it
	 * must not be reused for anything that expects the current time.
	 */
	private final Calendar calendar = Calendar.getInstance();
    private final Date today;
	private final Date nextweek;
    private final SimpleDateFormat sdf_MMddyyyy;
    private final SimpleDateFormat sdf_yyyyMMdd;
    private final SimpleDateFormat sdf_HHmm;
    private TimeZone timezone;
    /**
     * Static, so a fallback in either format factory changes the separator for every dialog
     * created afterwards, not just the current one.
     */
    private static String timeHrMinSeparator=Messages.separator_time; 
    
    public static String newline = System.getProperty("line.separator");

	protected TimeFrameDialog(Shell parentShell) {
		super(parentShell);
		
		calendar.setLenient(false);
        // today must be captured before the add below, because Calendar.add mutates the same
        // instance; reversing the order would make both defaults next week.
        today = calendar.getTime();
        calendar.add(Calendar.DATE, 7);
        nextweek = calendar.getTime();    
		    
        // Non-lenient parsing makes impossible dates such as month 13 or day 32 fail with
        // ParseException instead of rolling over into the next month or year.
        sdf_MMddyyyy = TimeFrameDialog.getSimpleDateFormat();
        sdf_MMddyyyy.setLenient(false);
        
        // The date part of the encoded preference always uses this fixed pattern, independent of
        // the localized display pattern.
        sdf_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        sdf_yyyyMMdd.setLenient(false);
        
        // This formatter keeps default lenient parsing, which isTimeRangeInOrder relies on when
        // the end hour is "24".
        sdf_HHmm = TimeFrameDialog.getSimpleTimeFormat();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets
	 * .Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SwtUtils
				.removeMnemonic(com.ibm.collaboration.realtime.telephony.core.strings.Messages.routing_calls));
	}

	protected Control createDialogArea(Composite parent) {

		Composite D_Comp = new Composite(parent, SWT.NONE);
		D_Comp.setLayout(new GridLayout());

		Label Lbl = new Label(D_Comp, SWT.WRAP);
		Lbl.setText(Messages.time_frame_label);

		GridData grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		Lbl.setLayoutData(grid);

		Group group_date = new Group(D_Comp, SWT.NONE);
		group_date.setText(Messages.date_group);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		group_date.setLayoutData(grid);
		group_date.setLayout(new GridLayout());
		
		//week days selection
		btn_day = new Button(group_date, SWT.RADIO);
		btn_day.setText(Messages.day_of_week);
		grid = new GridData();
		btn_day.setLayoutData(grid);

		Composite comp1_days = new Composite(group_date, SWT.NONE);
		grid = new GridData();
		grid.grabExcessHorizontalSpace = true;
		grid.horizontalIndent = 10;
		comp1_days.setLayoutData(grid);
		comp1_days.setLayout(new RowLayout(SWT.HORIZONTAL));
		btn_Mon = new Button(comp1_days, SWT.CHECK);
		btn_Mon.setText(Messages.Monday);
		btn_Tue = new Button(comp1_days, SWT.CHECK);
		btn_Tue.setText(Messages.Tuesday);
		btn_Wed = new Button(comp1_days, SWT.CHECK);
		btn_Wed.setText(Messages.Wednesday);
		btn_Thu = new Button(comp1_days, SWT.CHECK);
		btn_Thu.setText(Messages.Thursday);
		btn_Fri = new Button(comp1_days, SWT.CHECK);
		btn_Fri.setText(Messages.Friday);
		btn_Sat = new Button(comp1_days, SWT.CHECK);
		btn_Sat.setText(Messages.Saturday);
		btn_Sun = new Button(comp1_days, SWT.CHECK);
		btn_Sun.setText(Messages.Sunday);
		
		//date selection
		btn_date = new Button(group_date, SWT.RADIO);
		btn_date.setText(Messages.by_date);
		grid = new GridData();
		btn_date.setLayoutData(grid);
		
		Composite comp1_dates = new Composite(group_date, SWT.NONE);
		grid = new GridData();
		grid.horizontalIndent = 10;
		comp1_dates.setLayoutData(grid);
		comp1_dates.setLayout(new GridLayout(4, false));
		Label lbl_start = new Label(comp1_dates, SWT.NONE);
		lbl_start.setText(Messages.start_date);
		GridData lbl_startlayout = new GridData();
		lbl_start.setLayoutData(lbl_startlayout);
		
		txt_startdate = new Text(comp1_dates, SWT.BORDER);
		// Ten characters matches the length of a formatted MM/dd/yyyy date, e.g. "03/15/2024".
		txt_startdate.setTextLimit(10);
		
		txt_startdate.setText(sdf_MMddyyyy.format(today));
		GridData txt_startlayout = new GridData();
		txt_startdate.setLayoutData(txt_startlayout);
		
		Label lbl_end = new Label(comp1_dates, SWT.NONE);
		lbl_end.setText(Messages.end_date);
		GridData lbl_endlayout = new GridData();
		lbl_endlayout.horizontalIndent = 10;
		lbl_end.setLayoutData(lbl_endlayout);
		txt_enddate = new Text(comp1_dates, SWT.BORDER);
		txt_enddate.setTextLimit(10);
		txt_enddate.setText(sdf_MMddyyyy.format(nextweek));
		GridData txt_endlayout = new GridData();
		txt_enddate.setLayoutData(txt_endlayout);
		
		btn_autodelete = new Button(comp1_dates, SWT.CHECK);
		btn_autodelete.setText(Messages.auto_delelte_rule);
		GridData btn_layout = new GridData();
		btn_layout.horizontalSpan=4;
		btn_autodelete.setLayoutData(btn_layout);

		Group group_time = new Group(D_Comp, SWT.NONE);
		group_time.setText(Messages.time_group);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		group_time.setLayoutData(grid);
		group_time.setLayout(new GridLayout());

		// These listeners read lbl_timerange, which is only created further down; that works
		// because they run on user events, after createDialogArea has finished.
		// group_time.layout() re-measures the label after its text changes.
		btn_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setEnabledDay(btn_day.getSelection());
				setEnabledDate(btn_date.getSelection());
				lbl_timerange.setText(Messages.time_range_for_weekdays);
				group_time.layout();
			}
		});
		
		btn_date.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setEnabledDay(btn_day.getSelection());
				setEnabledDate(btn_date.getSelection());
				lbl_timerange.setText(Messages.time_range_for_dates);
				group_time.layout();
			}
		});

		btn_alltime = new Button(group_time, SWT.RADIO);
		btn_alltime.setText(Messages.all_time);
		grid = new GridData();
		btn_alltime.setLayoutData(grid);
		btn_timerange = new Button(group_time, SWT.RADIO);
		btn_timerange.setText(Messages.time_range2);
		grid = new GridData();
		btn_timerange.setLayoutData(grid);
		// No listener is needed on btn_alltime, because SWT also sends a selection event to the
		// radio button being deselected. Choosing "all time" therefore runs this handler with
		// getSelection() false and disables the time combos.
		btn_timerange.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setEnabledTime(btn_timerange.getSelection());
			}
		});
		
		lbl_timerange = new Label(group_time, SWT.WRAP);
		lbl_timerange.setText(Messages.time_range_for_weekdays);
		
		double dFontScale = SwtUtils.getFontScaleOffset();
		GridData labeldata = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING); 
		labeldata.horizontalIndent = 15;
		// The label height is fixed but scaled by the font scale factor, e.g. a factor of 1.5
		// gives 45 pixels, so switching between the weekday and date texts does not shift the
		// layout.
		labeldata.heightHint = (int) (30 * dFontScale);
		lbl_timerange.setLayoutData(labeldata);
		
		Composite comp1_times = new Composite(group_time, SWT.NONE);
		comp1_times.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comp1_times.setLayout(new GridLayout(5, false));
		
		Label lbl_start_hour = new Label(comp1_times, SWT.NONE);
		lbl_start_hour.setText(Messages.start_hour);
		GridData lbl_time_layout = new GridData();
		lbl_time_layout.horizontalIndent = 10;
		lbl_start_hour.setLayoutData(lbl_time_layout);
		cmb_start_hour = createHoursCombo(comp1_times);
		// Hour combo indices equal the hour, so index 9 is "09"; minute index 0 is "00". The
		// default range is 09:00 to 17:00.
		cmb_start_hour.select(9);

		Label lbl_start_min = new Label(comp1_times, SWT.NONE);
		lbl_start_min.setText(Messages.start_minute);
		lbl_time_layout = new GridData();
		lbl_time_layout.horizontalIndent = 10;
		lbl_start_min.setLayoutData(lbl_time_layout);
		cmb_start_minute = createMinutesCombo(comp1_times);
		cmb_start_minute.select(0);

		timezone = TimeZone.getTimeZone(STICallServiceProvider.getInstance().getUserTimezoneId());
		// The display name follows whether daylight saving applies at the moment the dialog opens,
		// not on the dates being chosen. The same text is reused for the end-time label.
		boolean inDaylightTime =  timezone.inDaylightTime(new Date());
		boolean isDaylightTime = inDaylightTime ? true : false;
		String displayName = timezone.getDisplayName(isDaylightTime, TimeZone.LONG, Locale.getDefault());
		String shortTimeZone = timezone.getDisplayName(isDaylightTime, TimeZone.SHORT, Locale.getDefault());
		// The LTR embedding keeps the zone name and its parenthesised abbreviation in order when
		// the surrounding UI runs right to left.
		displayName = SwtUtils.wrapLeftToRightEmbedding(displayName + " (" + shortTimeZone + ")");
		Label lbl_start_zone = new Label(comp1_times, SWT.LEFT_TO_RIGHT);
		// set language direction before setting the text
		lbl_start_zone.setText(displayName);
		GridData lbl_time_layout1 = new GridData();
		lbl_time_layout1.horizontalIndent = 10;
		lbl_start_zone.setLayoutData(lbl_time_layout1);
		
		Label lbl_end_hour = new Label(comp1_times, SWT.NONE);
		lbl_end_hour.setText(Messages.end_hour);
		lbl_time_layout = new GridData();
		lbl_time_layout.horizontalIndent = 10;
		lbl_end_hour.setLayoutData(lbl_time_layout);
		cmb_end_hour = createHoursCombo(comp1_times);
		// "24" is appended after "00".."23", so it has index 24. Selecting it forces the end
		// minute to "00" and disables that combo, making 24:00 the only end time with that hour.
		cmb_end_hour.add("24");
		cmb_end_hour.select(17);
		cmb_end_hour.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (cmb_end_hour.getSelectionIndex() == 24) {
					cmb_end_minute.select(0);
					cmb_end_minute.setEnabled(false);
				} else
					cmb_end_minute.setEnabled(true);
			}
		});
		
		Label lbl_end_min = new Label(comp1_times, SWT.NONE);
		lbl_end_min.setText(Messages.end_mintue);
		lbl_time_layout = new GridData();
		lbl_time_layout.horizontalIndent = 10;
		lbl_end_min.setLayoutData(lbl_time_layout);
		cmb_end_minute = createMinutesCombo(comp1_times);
		cmb_end_minute.select(0);
		
		Label lbl_end_zone = new Label(comp1_times, SWT.LEFT_TO_RIGHT);
		// set language direction before setting the text
		lbl_end_zone.setText(displayName);
		GridData lbl_time_layout2 = new GridData();
		lbl_time_layout2.horizontalIndent = 10;
		lbl_end_zone.setLayoutData(lbl_time_layout2);
		
		//Add message to inform the timezone will be based on user settings
		Label lbl_msg = new Label(D_Comp, SWT.WRAP);
		lbl_msg.setText(Messages.timezone_note);
		GridData lbl_msg_layout = new GridData();
		// The wider hint in high-contrast mode gives the note more room per line.
		lbl_msg_layout.widthHint = SwtUtils.usingHighContrast() ? 900 : 480;
		lbl_msg.setLayoutData(lbl_msg_layout);
	
		setDefault();

		D_Comp.layout();
		return D_Comp;		
	}

	/**
	 * Defaults are weekdays Monday to Friday, all day. The date fields and time combos start
	 * disabled because their radio buttons are not selected.
	 */
	private void setDefault() {
		btn_day.setSelection(true);
		btn_Mon.setSelection(true);
		btn_Tue.setSelection(true);
		btn_Wed.setSelection(true);
		btn_Thu.setSelection(true);
		btn_Fri.setSelection(true);
		btn_alltime.setSelection(true);
		setEnabledDay(true);
		setEnabledDate(false);
		setEnabledTime(false);

	}

	/**
	 * Every failed check appends its message, so the user sees all problems at once. The dialog
	 * closes only when all checks pass; otherwise it stays open after the error box.
	 */
	protected void okPressed() {
		StringBuffer sbError = new StringBuffer();
		boolean isValid = true;
		if (btn_day.getSelection()) {
			if (!isValidDay()) {
				isValid = false;
				sbError.append(Messages.incorrect_days);
			}
		} 

		if (btn_date.getSelection()) {
			// The format check runs before the ordering check because isDateRangeInOrder reports a
			// parse failure the same way as a reversed range.
			if(!isValidDate(txt_startdate.getText()) || !isValidDate(txt_enddate.getText())) {
				isValid = false;
				sbError.append(Messages.incorrect_date_format);
			} else if (!isDateRangeInOrder()) {
				isValid = false;
				sbError.append(Messages.incorrect_date_ordering);
			}
		}
		
		if(btn_timerange.getSelection()) {
			if (!isTimeRangeInOrder()) {
				isValid = false;
				sbError.append(Messages.incorrect_time_ordering);
			}
		}
		
		if(isValid==false) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), 
					Messages.adjust_settings_title, sbError.toString());
		} else {
			StringBuffer sbTimeSpan = new StringBuffer();
			if (btn_day.getSelection()) {
				// Weekday encoding is "1" followed by one letter per day, Monday to Sunday, with X
				// for an unchecked day. Thursday is H and Sunday is U, so each position has a
				// distinct letter. For example, Monday to Friday gives "1MTWHFXX".
				sbTimeSpan.append("1");//first value for days of week
				sbTimeSpan.append(btn_Mon.getSelection() ? "M" : "X");
				sbTimeSpan.append(btn_Tue.getSelection() ? "T" : "X");
				sbTimeSpan.append(btn_Wed.getSelection() ? "W" : "X");
				sbTimeSpan.append(btn_Thu.getSelection() ? "H" : "X");
				sbTimeSpan.append(btn_Fri.getSelection() ? "F" : "X");
				sbTimeSpan.append(btn_Sat.getSelection() ? "S" : "X");
				sbTimeSpan.append(btn_Sun.getSelection() ? "U" : "X");
			} else {
				// first value for dates
				sbTimeSpan.append(btn_autodelete.getSelection() ? "3":"2");
				
				//append dateByRuleBegin(8:yyyymmdd), dateByRuleEnd(8:yyyymmdd)
				try {
					// Both texts already parsed with this same formatter during validation above,
					// so this conversion sees the same result.
					sbTimeSpan.append(sdf_yyyyMMdd.format(sdf_MMddyyyy.parse(txt_startdate.getText())));
					sbTimeSpan.append(sdf_yyyyMMdd.format(sdf_MMddyyyy.parse(txt_enddate.getText())));
				} catch (Exception e) {
				}
			}
			
			if (btn_timerange.getSelection()) {
				// The minute text carries the one-character separator as its prefix, so
				// substring(1,3) keeps just the two digits. For example, 09 and ":00" through 17
				// and ":30" append "09001730".
				String timeFrame = cmb_start_hour.getText()
						+ cmb_start_minute.getText().substring(1,3)//remove the separator
						+ cmb_end_hour.getText()
						+ cmb_end_minute.getText().substring(1,3);
				sbTimeSpan.append(timeFrame);//add timeframe hhmmhhmm
			}
			
			// Every day checked with no time range means no restriction, so it is stored as an
			// empty string.
			if(sbTimeSpan.toString().equals("1MTWHFSU"))
				sbTimeSpan = new StringBuffer("");
			
			TelephonyUIPlugin.getDefault().getPluginPreferences().setValue(
					"temp_pref_timespan", sbTimeSpan.toString());			
			close();
		}
	}
	
	/**
	 * Produces 24 entries, "00" to "23", zero-padded so each hour is two characters and its index
	 * equals its value.
	 */
	private Combo createHoursCombo(Composite parent) {
		Combo cmbHour = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		for (int i = 0; i < 10; i++)
			cmbHour.add("0" + Integer.toString(i));
		for (int i = 10; i < 24; i++)
			cmbHour.add(Integer.toString(i));
		return cmbHour;
	}

	/**
	 * Produces 12 entries in five-minute steps, each prefixed with the current separator, so index
	 * i is minute 5*i. For example, with ":" index 6 is ":30".
	 */
	private Combo createMinutesCombo(Composite parent) {
		Combo cmbMinute = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		String TimeHrMinSeprator = getTimeHrMinSeprator();
		cmbMinute.add(TimeHrMinSeprator + "00");
		cmbMinute.add(TimeHrMinSeprator + "05");
		for (int i = 10; i < 60; i += 5)
			cmbMinute.add(TimeHrMinSeprator + i);
		return cmbMinute;
	}

	private void setEnabledDay(boolean enable) {
		btn_Mon.setEnabled(enable);
		btn_Tue.setEnabled(enable);
		btn_Wed.setEnabled(enable);
		btn_Thu.setEnabled(enable);
		btn_Fri.setEnabled(enable);
		btn_Sat.setEnabled(enable);
		btn_Sun.setEnabled(enable);
	}

	private void setEnabledDate(boolean enable) {
		txt_startdate.setEnabled(enable);
		txt_enddate.setEnabled(enable);
		btn_autodelete.setEnabled(enable);
	}

	private void setEnabledTime(boolean enable) {
		cmb_start_hour.setEnabled(enable);
		cmb_start_minute.setEnabled(enable);
		cmb_end_hour.setEnabled(enable);
		// The end minute stays disabled while "24" is the end hour, even when the time range is
		// enabled.
		cmb_end_minute.setEnabled(enable ? cmb_end_hour.getSelectionIndex() != 24 : false);
	}
	
	//Validate date string
	private boolean isValidDate(String sDate) { 
	    try{
	    	//a run of at least 4 digits (the year) is required; otherwise
	    	//e.g. 10/10/10 would be parsed as a valid date
	    	boolean yearExists = false;
	    	int count_digits = 0;
	    	for(int i =0; i <sDate.length(); i++) {
	    		char c = sDate.charAt(i);
	    		if(Character.isDigit(c)) {
	    			count_digits++;
	    			if(count_digits == 4) {
	    				yearExists = true;
	    				break;
	    			}
	    		} else
	    			count_digits = 0;
	    	}
	    	if(!yearExists)
	    		return false;
	        sdf_MMddyyyy.parse(sDate);
	    }catch(ParseException pe) {
	        return false;
	    }
	    return true;
	}
	
	//Should have at least one day selected when by days option is chosen
	private boolean isValidDay() {
		// At least one of the seven checkboxes must be ticked; an empty weekday set would encode
		// as "1XXXXXXX".
		if (!(btn_Mon.getSelection() || btn_Tue.getSelection() ||
				btn_Wed.getSelection() || btn_Thu.getSelection() || 					
				btn_Fri.getSelection() || btn_Sat.getSelection() || 
				btn_Sun.getSelection()))
			 return false;
		return true;
	}
	
	//Start Date should be less than or equal to End date
	private boolean isDateRangeInOrder() {
		try {
			Date sDate = sdf_MMddyyyy.parse(txt_startdate.getText());
			Date eDate = sdf_MMddyyyy.parse(txt_enddate.getText());
			// Equal start and end dates pass, because only a start strictly after the end is
			// rejected.
			if(sDate.after(eDate)) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		return true;
	}
	
	//Start time should be less than end time
	private boolean isTimeRangeInOrder() {
		// The minute text already begins with the separator, so concatenation yields strings like
		// "09:00" for the time formatter.
		String sTime1 = cmb_start_hour.getText() +cmb_start_minute.getText();
		String sTime2 = cmb_end_hour.getText() + cmb_end_minute.getText();
		
		try{
			Date t1 = sdf_HHmm.parse(sTime1);
			Date t2 = sdf_HHmm.parse(sTime2);
			// Uses a strict comparison, so equal start and end times are rejected. With the
			// "HH:mm" pattern and lenient parsing, "24:00" rolls over to the next day's midnight
			// and therefore falls after any start time.
			if (t1.before(t2))
				return true;
		}catch(ParseException pe){
	        return false;
	    }
		return false;
	}
	
	/**
	 * If the localized pattern cannot be used, this falls back to MM/dd/yyyy. It also resets the
	 * shared separator to ":" so the minute entries match the fallback formats.
	 */
	public static SimpleDateFormat getSimpleDateFormat() {
		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat(Messages.date_format);
		}catch (Throwable t) {
			sdf = new SimpleDateFormat("MM/dd/yyyy");
			timeHrMinSeparator=":";
		}
		return sdf;
	}
	
	/**
	 * Uses the same fallback as the date factory: "HH:mm" with ":" as the separator. Minute texts
	 * built afterwards use the separator this leaves in place.
	 */
	public static SimpleDateFormat getSimpleTimeFormat() {
		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat(Messages.time_format);
		}catch (Throwable t) {
			sdf = new SimpleDateFormat("HH:mm");
			timeHrMinSeparator=":";
		}
		return sdf;
	}
	
	public String getTimeHrMinSeprator() {
		return timeHrMinSeparator;
	}
}
