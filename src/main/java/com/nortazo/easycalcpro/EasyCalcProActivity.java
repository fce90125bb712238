/*
 * Main calculator screen that evaluates the expression being typed, shows the value or a parse
 * error in the result line, and keeps the calculator state across restarts. Editor validity
 * callbacks run the ExpressionParser and store the value in currentResult. refreshResult and
 * insertResult format that value with the selected format of currentProfile, and refreshResult
 * switches the profile when the value's mode changes. onPause writes history, preferences, memory
 * and parser state. When Settings.restoreState is set, onCreate reads back the angle mode, parser
 * state, type profile, selected format and expression text. Dialogs are built by numeric id in
 * onCreateDialog and refreshed from this shared state in onPrepareDialog before each showing.
 */
package com.nortazo.easycalcpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.TextKeyListener;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.easycalcpro.apps.HelpActivity;
import com.nortazo.easycalcpro.apps.PrefActivity;
import com.nortazo.easycalcpro.editor.EditorListener;
import com.nortazo.easycalcpro.editor.ExpressionEditor;
import com.nortazo.easycalcpro.editor.ExpressionEditableFactory;
import com.nortazo.easycalcpro.format.BaseFormatter;
import com.nortazo.easycalcpro.format.DateFormatter;
import com.nortazo.easycalcpro.format.DegreeFormatter;
import com.nortazo.easycalcpro.format.DotDegreeFormatter;
import com.nortazo.easycalcpro.format.ElapsedTimeFormatter;
import com.nortazo.easycalcpro.format.FractionFormatter;
import com.nortazo.easycalcpro.format.NumberFormatter;
import com.nortazo.easycalcpro.format.PercentFormatter;
import com.nortazo.easycalcpro.format.PosixTimeFormatter;
import com.nortazo.easycalcpro.format.RadianFormatter;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ExpressionParser;
import com.nortazo.easycalcpro.value.MathConfig;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ParseException;
import com.nortazo.easycalcpro.value.ValueMode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Receives the editor's validity notifications through the EditorListener overrides, and serves
 * the shared StyleManager and this instance's ButtonHandler through the ThemeProvider getters.
 */
public class EasyCalcProActivity extends Activity implements EditorListener, ThemeProvider
{
    private static final String TAG = "EasyCalcProActivity";

    /**
     * Shared by every instance and every caller; sendResult empties it with setLength(0) before
     * building its text, so its contents are valid only until the next use.
     */
    static final StringBuilder sbHelper = new StringBuilder();
    /**
     * Static, so one StyleManager serves every instance; onCreate initialises it again on each
     * creation with the current display metrics and decor view.
     */
    static final StyleManager styleManager = new StyleManager();

    // labels of value types
    static final int[] typeNameIds = { R.string.typeGeneral, R.string.typePercent, R.string.typeRadian, R.string.typeDegree,
                                       R.string.typeDate, R.string.typeTime };
    // labels of type categories
    static final int[] categoryNameIds = { R.string.catGeneral, R.string.catPercent, R.string.catAngle, R.string.catDate,
                                           R.string.catTime };

    /**
     * The cast holds only because onCreate installs an ExpressionEditableFactory on the EditText
     * before any caller reads its text; every edit and query of the expression goes through the
     * returned editor.
     */
    final ExpressionEditor getExpression() {
        return (ExpressionEditor)expression.getEditableText();
    }

    /**
     * Creates at most one TypeProfile per ValueMode and caches it, so a profile's selected format
     * survives while the result type changes back and forth. typeProfiles is sized from
     * typeNameIds, so every ordinal passed here must be below that length.
     */
    private TypeProfile getTypeProfile(ValueMode valueMode)
    {
        // The ordinal doubles as the cache index and as the value later written to preferences.
        int mode = valueMode.ordinal();
        TypeProfile typeProfile = typeProfiles[mode];

        if(typeProfile == null)
        {
            typeProfiles[mode] = typeProfile = new TypeProfile(this, valueMode);
            // modeOrdinal is saved by onPause as state_type_profile, and
            // onCreate turns it back into a mode with ValueMode.values()[...], so reordering
            // ValueMode breaks restored state.
            typeProfile.modeOrdinal = mode;
        }

        return typeProfile;
    }

    /**
     * Does nothing unless selectIndex reports a change; on a change the modes line shows the new
     * format's name and the result line is redrawn with currentResult in the new format.
     */
    protected final void selectFormat(int selectedFormat)
    {
        if(currentProfile.selectIndex(selectedFormat)) {
            modesLine.setFormatText(currentProfile.selectedItem.name);
            resultLine.restoreResult(currentProfile.selectedItem.format(currentResult));
        }
    }

    /**
     * Reuses one Toast across calls, so a new message replaces the text of the current one instead
     * of queueing another toast.
     */
    public final void showToast(CharSequence message) 
    {
        if(toast == null)
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        else
            toast.setText(message);

        toast.show();
    }

    /**
     * Goes straight to the expression editor, so the text is placed according to its insertText
     * rules.
     */
    public final void insertText(String text) {
        getExpression().insertText(text);
    }

    /**
     * Only the label of the assignable key changes here; the command value is a string resource
     * id.
     */
    public final void assignCommand(int command) {
        anyButton.setLabelRes(command);
    }

    /**
     * Expects errorIndex - 1, which for a ParseException is the error type's ordinal. For example,
     * ordinal 3 is stored as errorIndex 4 and read back here as errors[3].
     */
    final CharSequence getErrorMessage(int index)
    {
        // Loaded on first use and kept for the life of the activity.
        if(errorMessages == null)
            errorMessages = getResources().getStringArray(R.array.errors);

        // Callers pass errorIndex - 1. The -1 that onExpressionInvalid stores becomes -2 here and
        // falls back to the literal text, as does any index past the resource array.
        return index < 0 || index >= errorMessages.length ? "Syntax error!" : errorMessages[index];
    }

    // shares the expression and its result through a chooser
    static void sendResult(EasyCalcProActivity activity, String expressionText, String resultText)
    {
        // A plain-text ACTION_SEND intent, so any app accepting text can receive it.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        Resources res = activity.getResources();
        String subject = "Easy Calculator Pro " + res.getString(R.string.result) + ".";
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Builds, in order, the subject, a blank line, the expression, a line starting with "="
        // and the result, an optional error line, then a separator and the current date and time.
        sbHelper.setLength(0);
        sbHelper.append(subject).append("\n\n").append(expressionText).append("\n=").append(resultText);

        // errorIndex is 0 when the last evaluation had no error; otherwise the stored value is one
        // more than the message index.
        if(activity.errorIndex != 0)
            sbHelper.append("\nError: ").append(activity.getErrorMessage(activity.errorIndex - 1));

        sbHelper.append("\n\n--\n").append(SimpleDateFormat.getDateTimeInstance().format(new Date()));
        intent.putExtra(Intent.EXTRA_TEXT, sbHelper.toString());

        // A failure to start the chooser is only printed; the user gets no message.
        try {
            activity.startActivity(Intent.createChooser(intent, res.getString(R.string.howToSend)));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The syntax message is fetched once and cached. Setting errorIndex to -1 makes insertResult
     * and sendResult ask for message index -2, which getErrorMessage answers with its literal
     * fallback. currentResult is left unchanged, so insertResult shows the error instead of
     * pasting the older value.
     */
    @Override
    public final void onExpressionInvalid()
    {
        if(syntaxErrorText == null)
            syntaxErrorText = getResources().getText(R.string.errSyntaxError);

        resultLine.showNewResult(syntaxErrorText);
        errorIndex = -1;
    }

    /**
     * An empty expression clears the result and error. Otherwise the text from getHead is parsed:
     * on success the error is reset and a non-null value is shown through refreshResult. On a
     * ParseException currentResult keeps its previous value, because the assignment never happens.
     */
    @Override
    public final void onExpressionValid(ExpressionEditor expression)
    {
        if(expression.isEmpty()) {
            clearResult();
            return;
        }

        try 
        {
            currentResult = evaluator.parse(expression.getHead());
            // Reset before refreshResult, so a value reaching the result line always has
            // errorIndex 0.
            errorIndex = 0;
            // A null value from parse leaves the result line showing whatever it showed before.
            if(currentResult != null)
                refreshResult();
        }
        catch (ParseException error)
        {
            // Stored as ordinal + 1 so that 0 can mean no error.
            errorIndex = error.errorType.ordinal() + 1;

            // An unexpected end of expression shows nothing, so the line keeps its old text while
            // typing continues. errorIndex is still set, so insertResult reports this error
            // instead of pasting.
            if(error.errorType != ParseError.UNEXPECTED_EOE)
            {
                resultLine.showNewResult(getErrorMessage(error.errorType.ordinal()));

                // Highlighting happens only when the exception names a token; contextToken is
                // passed along as the other end of the range.
                if(error.errorToken != null)
                    expression.highlightRange(error.errorToken, error.contextToken);
            }
        }
        catch (Exception exc)
        {
            // Any other failure is printed and its message shown; errorIndex keeps the value it
            // had before the parse.
            exc.printStackTrace();
            resultLine.showNewResult("Unexpected error: " + exc.getMessage());
        }
    }

    // BASIC CALCULATOR STATE OF THE APP
    protected CalcValue      currentResult;                       // value of expression or null
    /**
     * Built once and reused, so each MEMORY_DIALOG request hands back the same instance.
     */
    private MemoryDialog     memoryDialog;                        // memory store dialog
    /**
     * Indexed by ValueMode ordinal and filled lazily by getTypeProfile; entries stay null until
     * their mode is first used.
     */
    private TypeProfile[]    typeProfiles;                        // supported types
    /**
     * Set in onCreate, and replaced in refreshResult whenever a value of another mode is shown.
     * Its selected format is used for the result line, history entries and memory values.
     */
    private TypeProfile      currentProfile;                      // currently active type
    private CharSequence     syntaxErrorText;                     // unknown error (obtained on-the-fly)
    public ButtonHandler     buttonHandler;                       // handles the calculator keys
    /**
     * Exists only between onResume and onPause while sound is enabled; onPause releases it and
     * sets it to null.
     */
    private SoundPool        soundPool;                           // sound pool to play button feedback
    /**
     * Sample id returned by SoundPool.load; it is valid only for the pool that loaded it.
     */
    private int              keySoundId;                          // index to button feedback sound
    /**
     * Fetched at most once, on the first resume where a positive vibration length is set.
     */
    private Vibrator         vibrator;                            // vibrator for button feedback
    /**
     * Kept across configuration changes through onRetainNonConfigurationInstance, so the constants
     * defined in it are not rebuilt.
     */
    ExpressionParser         evaluator;                           // most important part of the app, duh
    /**
     * Memory cells; they go into the instance-state bundle and, when memSaveToFile is set, into a
     * file.
     */
    MemoryController         memoryStore;                         // store memory

    // DISPLAY & MODE SPECIFIC FIELDS
    int                      errorIndex;                          // index to error message array (0 - no error)
    /**
     * Shared by showToast and showToastResource.
     */
    private Toast            toast;                               // toast to display messages
    /**
     * Filled on first use by getErrorMessage.
     */
    private String[]         errorMessages;                       // parsing error messages
    /**
     * Assigned when EXPAND_DIALOG is first created; onPrepareDialog runs only after creation, so
     * it is set by the time that method fills it.
     */
    private TextView         expandEdit;                          // edittext control used to edit expanded output
    private int              initialCount = 5;

    // COMMON USER INTERFACE PART, SHARED BETWEEN ORIENTATIONS
    DisplayFormat[] formatters;                                   // string formatters for results
    /**
     * Shows either the formatted value or an error message; restoreResult and showNewResult are
     * the two ways its text changes.
     */
    ResultLine      resultLine;                                   // view to display last result
    /**
     * The modes line shows the current value type, angle mode and selected format name.
     */
    ModesLine       modesLine;                                    // view to display modes
    /**
     * Its visible flag is true while the history view is showing, not the calculator.
     */
    MainView        mainView;                                     // switcher for calculator and history view
    /**
     * The label of this key follows assignCommand; ASSIGN_DIALOG anchors to it.
     */
    protected MyCalcButton  anyButton;                            // the assignable key
    /**
     * entries holds history items, newest first, because insertResult adds at index 0.
     */
    HistoryManager  histList;                                     // history view control
    /**
     * Switches between the simple and the extended keyboard screens.
     */
    KBSwitcher      kbSwitcher;                                   // control to switch between keybaord screens
    String[]        consts;                                       // array of available constants
    /**
     * Parallel to consts: entry i holds the label of consts[i] followed by its styled description.
     */
    private SpannableString[] cstDesc;                            // description of constants
    /**
     * Its Editable is an ExpressionEditor because of the factory installed in onCreate.
     */
    EditText        expression;                                   // expression being edited (and normal calc state)

    /**
     * Ids passed to showDialog; onCreateDialog builds each dialog once and onPrepareDialog
     * refreshes it before every showing, so the values must stay distinct.
     */
    static final int FORMATS_DIALOG   =  0;                       // result formats choser
    static final int CONSTANTS_DIALOG =  1;                       // constant choser dialog
    static final int MEMORY_DIALOG    =  2;                       // memory cell mode choser
    static final int HISTORY_DIALOG   =  3;                       // quick action for list of items
    static final int DELETE_DIALOG    =  4;                       // delete history point confirmation
    static final int NOTE_DIALOG      =  5;                       // note editing dialog
    static final int ACTIONS_DIALOG   =  6;                       // show of user actions controller
    static final int DELALL_DIALOG    =  7;                       // delete history confirm dialog
    static final int RESULT_MENU_DIALOG = 8;                      // quick actions for the result line
    static final int EXPAND_DIALOG    =  9;                       // expand text dialog
    static final int ASSIGN_DIALOG    = 10;                       // dialog to choose item for operation assignment
    static final int VOLUMEACT_DIALOG = 11;                       // dialog to choose activity on volume press
    static final int CSETNOTE_DIALOG  = 12;                       // dialog to show custom settings note

    /**
     * Menu item ids start at Menu.FIRST and are matched in onCreateOptionsMenu,
     * onPrepareOptionsMenu and onOptionsItemSelected.
     */
    private static final int MENU_ITEM_MAIN   = Menu.FIRST;       // go to main view
    private static final int MENU_ITEM_HIST   = Menu.FIRST + 1;   // go to history view
    private static final int MENU_ITEM_PREF   = Menu.FIRST + 2;   // go to preferences
    private static final int MENU_ITEM_EXT    = Menu.FIRST + 3;   // extended calculator
    private static final int MENU_ITEM_SIMPLE = Menu.FIRST + 4;   // simple calculator
    private static final int MENU_ITEM_HELP   = Menu.FIRST + 5;   // show help
    private static final int MENU_ITEM_DELALL = Menu.FIRST + 6;   // delete all items
    private static final int MENU_ITEM_SNDALL = Menu.FIRST + 7;   // send all items
    private static final int MENU_ITEM_CPYALL = Menu.FIRST + 8;   // copy all items to clipboard
    private static final int MENU_ITEM_ORIENT = Menu.FIRST + 9;   // orientation lock

    /**
     * Matched in onActivityResult to recognise a return from the preference screen.
     */
    private static final int RESULT_PREFERENCES = 0x00;           // request code to preference activity

    /*
     * ===========================================================================
     * ACTIVITY STATE MANAGEMENT
     * ===========================================================================
     */

    @Override
    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // mainView.visible is true while the history view is showing.
        bundle.putBoolean("state_kb_extended", kbSwitcher.isExtended());
        bundle.putBoolean("state_view_history", mainView.visible);

        // History, memory and key handler write into the same bundle that onRestoreInstanceState
        // passes back to them in the same order, so their keys must not clash with each other or
        // with the two flags above.
        histList.saveState(bundle);
        memoryStore.saveState(bundle);
        buttonHandler.saveState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // A single showNext is assumed to move from the simple keyboard to the extended one.
        if(savedInstanceState.getBoolean("state_kb_extended"))
            kbSwitcher.showNext();

        // The history view is shown again when the saved state had it open.
        if(savedInstanceState.getBoolean("state_view_history"))
            mainView.show(false);

        histList.restoreState(savedInstanceState);
        memoryStore.restoreState(savedInstanceState);
        buttonHandler.restoreState(savedInstanceState);
    }

    /**
     * Hands the parser, with its defined constants, and both constant label arrays to the next
     * instance, so onCreate can skip reading and styling the constants resource again after a
     * configuration change.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        RetainedState data = new RetainedState();
        data.evaluator = evaluator;
        data.labels = consts;
        data.styledLabels = cstDesc;

        return data;
    }

    @Override
    public final StyleManager getStyles() {
        return styleManager;
    }

    @Override
    public final ButtonHandler getButtonHandler() {
        return buttonHandler;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Settings must be loaded first, because the window flags, HSK mode, restore and memory
        // options below all read it.
        Settings.init(this);

        Window wnd = getWindow();
        Resources res = getResources();

        // requestFeature has to come before setContentView, as Android requires, or the window
        // rejects it.
        wnd.requestFeature(Window.FEATURE_NO_TITLE);

        if(Settings.fullScreen)
            wnd.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);

        wnd.setFormat(PixelFormat.RGBA_8888);

        //set window flags
        if(Settings.keepLightOn)
            wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The shared style manager is reinitialised here with this window's decor view and the
        // current display metrics.
        styleManager.init(res.getDisplayMetrics(), wnd.getDecorView());

        // The order of this array fixes every formatter's id, as assigned just below.
        formatters = new DisplayFormat[] {
		new DegreeFormatter(this),
		new DotDegreeFormatter(this, true),
		new DotDegreeFormatter(this, false),
		new RadianFormatter(this),
		new DateFormatter(this, R.string.fmtTitleShortDate, DateFormat.getDateFormat(this)),
		new DateFormatter(this, R.string.fmtTitleLongDate, SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL)),
		new DateFormatter(this, R.string.fmtTitleMedDate, SimpleDateFormat.getDateTimeInstance()),
		new DateFormatter(this, R.string.fmtTitleLongDateTime, SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.FULL, SimpleDateFormat.MEDIUM)),
		new ElapsedTimeFormatter(this, R.string.fmtTitleDaysTime, 1),
		new ElapsedTimeFormatter(this, R.string.fmtTitleWeeksDaysTime, 2),
		new ElapsedTimeFormatter(this, R.string.fmtTitleTime, 0),
		new PosixTimeFormatter(this),
		new PercentFormatter(this),
		new NumberFormatter(this),
		new NumberFormatter(this, (byte) 0),
		new NumberFormatter(this, 0),
		new NumberFormatter(this, 1),
		new NumberFormatter(this, 2),
		new NumberFormatter(this, 3),
		new BaseFormatter(this, 16),
		new BaseFormatter(this, 8),
		new BaseFormatter(this, 2),
		new PercentFormatter(this, NumberFormatter.generalTypes),
		new FractionFormatter(this, R.string.fmtTitleIntFraction, NumberFormatter.generalTypes, true),
		new FractionFormatter(this, R.string.fmtTitleFraction, NumberFormatter.generalTypes, false)
        };

        // Makes each formatter's id equal to its array index, which is what getFormatter relies on
        // when it looks a formatter up by id.
        for(int id = 0, count = formatters.length; id < count; id++)
            formatters[id].id = id;

        // One slot per type label; getTypeProfile fills the slots lazily.
        typeProfiles = new TypeProfile[typeNameIds.length];
        buttonHandler = new ButtonHandler(this);

        // 0) construct basic interpreter of expression. Fast and dirty :D
        RetainedState returnedStates = (RetainedState)getLastNonConfigurationInstance();
        // Null on a fresh start; non-null when a previous instance handed over its parser and
        // labels during a configuration change.
        if(returnedStates == null) 
        {
            evaluator = new ExpressionParser();
            // 1) init evaluator's constants. Constants are declared as triplets of values (their
            // labels to display, their description and value itself
            // if we're not preserving anything, load everything from xml from scratch
            // 1.1. load constants
            TypedArray array = getResources().obtainTypedArray(R.array.constants);
            // The array holds triplets of label, description and value, so length / 3 is the
            // number of constants. For example, 30 entries give 10 triplets, of which 8 are
            // listed.
            int length = array.length();

            // the first 2 triplets are not listed as constants
            String[] labels = new String[length / 3 - 2];

            // construct styled labels with descriptions
            SpannableString[] styleds = new SpannableString[length / 3 - 2];
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            String label, value;

            // styNo counts only listed constants; itemNo steps over whole triplets.
            for(int itemNo = 0, styNo = 0; itemNo < length; itemNo += 3)
            {
                value = array.getString(itemNo + 2); // retrieve value
                label = array.getString(itemNo);     // retrieve label

                // Every triplet, the first two included, is defined in the parser as a GENERAL
                // value.
                evaluator.defineConstant(label, new CalcValue(ValueMode.GENERAL, value));

                // Triplets start at 0, 3, 6 and so on, so itemNo <= 3 catches exactly the first
                // two.
                if(itemNo <= 3)                      // first 2 are non-constants
                    continue;

                // also prepare labels
                ssb.clear();
                // The builder is reused for each constant, so both its text and its spans are
                // cleared first.
                ssb.clearSpans();

                CharSequence desc = array.getText(itemNo + 1);

                labels[styNo] = label;

                ssb.append(label). 
                    append(" - "). 
                    append(desc); 

                // The span runs from the end of the label to the end of the text, so " - " and the
                // description get the consts_desc style while the label stays plain.
                ssb.setSpan(new TextAppearanceSpan(this, R.style.consts_desc), 
                            label.length(), 
                            ssb.length(), 
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // Copied into a new SpannableString because the builder is cleared on the next
                // pass.
                styleds[styNo++] = new SpannableString(ssb);
            }

            consts = labels;
            cstDesc = styleds;
        }
        else
        {
            // Reuses the parser and label arrays from the previous instance, so the constants are
            // already defined.
            evaluator = returnedStates.evaluator;
            consts = returnedStates.labels;
            cstDesc = returnedStates.styledLabels;
        }

        // prefs stays null when restoring is switched off; every restore step below is then
        // skipped and defaults are used.
        SharedPreferences prefs = Settings.restoreState ? Settings.getPreferences(this) : null;

        // When no angle mode was saved yet, the default passed here is 1.
        if(prefs != null)
            MathConfig.setAngleMode(prefs.getInt("state_angle_metric", 1));

        setContentView(R.layout.main);

        kbSwitcher = (KBSwitcher)findViewById(R.id.kbSwitcher);

        modesLine = (ModesLine)findViewById(R.id.modes_line);
        // Runs after MathConfig has the restored angle mode, so the modes line shows the restored
        // setting.
        modesLine.refreshAngleMode();

        resultLine = (ResultLine)findViewById(R.id.result_line);
        // Long-press and tap on the result line get separate listeners.
        resultLine.setValueLongClickListener(new ResultLongClickListener(this));
        resultLine.setValueClickListener(new ResultClickListener(this));

        expression = (EditText)findViewById(R.id.expression);

        // text selection handling depends on the platform's HSK mode
        switch(Settings.hskMode)
        {
            case -1: // everything handled by KeyListener
                expression.setKeyListener(new InputKeyListener(this, TextKeyListener.Capitalize.NONE));
                break;
            case 0:
                expression.setTextIsSelectable(true);    
                break;
            case 1:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, 
                                     WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                break;
            default:
                Log.e(TAG, "Unknown HSK mode: " + Settings.hskMode);
                break;
        }

        // Must come before any getExpression call; setText below already relies on the editable
        // being an ExpressionEditor.
        expression.setEditableFactory(new ExpressionEditableFactory(this));
        expression.setCursorVisible(true);

        //try load only if state saving was done
        if(prefs != null)
        {
            //we have state restored, so there is no need to reset anything
            try (DataInputStream in = new DataInputStream(openFileInput("eval_state.dat"))) {
                // Static state of ExpressionParser; a missing file, as on the first run, is
                // ignored and the defaults stay.
                ExpressionParser.loadState(in);
            }
            catch(FileNotFoundException ignored) {
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            // The stored ordinal comes from onPause; 0 is used when nothing was saved yet.
            ValueMode valueType = ValueMode.values()[prefs.getInt("state_type_profile", 0)];
            currentProfile = getTypeProfile(valueType);
            // The profile was just created, so this selects the restored format before its name is
            // shown.
            currentProfile.selectIndex(prefs.getInt("state_formater", 0));
            modesLine.setValueType(valueType);

            ExpressionEditor editor = getExpression();
            editor.setText(prefs.getString("state_expression", ""));
            // Posted to the view's message queue, so it runs after onCreate returns rather than
            // during setup.
            expression.post(new SelectEndRunnable(this, editor));
        }
        else
        {
            // Without restored state the calculator starts in GENERAL mode with that profile's
            // default format.
            currentProfile = getTypeProfile(ValueMode.GENERAL);
            modesLine.setValueType(ValueMode.GENERAL);
        }

        // Runs for both branches above, so the format name matches whichever profile was chosen.
        modesLine.setFormatText(currentProfile.selectedItem.name);
        anyButton = (MyCalcButton)findViewById(R.id.anyButton);

        // The history list view is attached right after the manager is created.
        histList = new HistoryManager(this);
        histList.setListView((ListView)findViewById(R.id.histList));
        mainView = (MainView)findViewById(R.id.mainview);

        memoryStore = new MemoryController(this);

        // The file is read only when saving memory to a file is enabled; onPause writes the same
        // file name under the same setting.
        if(Settings.memSaveToFile)
            memoryStore.restoreFromFile("memory.dat");

        // init app information
        AppInfo ai = AppInfo.getInstance(this);
        // The name and version line is filled only when AppInfo is available and the layout
        // contains the appname view.
        if(ai != null)
        {
            TextView tv = (TextView)findViewById(R.id.appname);
            if(tv != null)
                tv.setText(ai.appFullName + " ver. " + ai.versionName);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A new pool is built on every resume because onPause releases the previous one.
        if(Settings.soundEnabled)
        {
            // here is the code to get audio feedback on keypress
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            // The returned sample id is what playKeyFeedback plays.
            keySoundId = soundPool.load(this, R.raw.key_pressed, 10);
        }

        // Once obtained, the vibrator is kept even if the setting is later turned off;
        // playKeyFeedback checks the setting again before each use.
        if(vibrator == null && Settings.vibrateLength > 0)
            vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // save application state for next run it
        Context appContext = getApplicationContext();

        try
        {
            // The history file is two header ints followed by one record per entry: four UTF
            // strings and a long timestamp, in this exact order, which any reader must follow.
            DataOutputStream histOut = new DataOutputStream(appContext.openFileOutput("history.dat", Context.MODE_PRIVATE));
            // file header
            histOut.writeInt(1751741300);
            histOut.writeInt(256);

            int itemsLeft = Settings.historyLimit;
            // insertResult adds new items at index 0, so iterating from the start keeps the newest
            // historyLimit entries.
            for(HistoryEntry item : (Vector<HistoryEntry>)histList.entries)
            {
                histOut.writeUTF(item.expression);
                histOut.writeUTF(item.value);
                histOut.writeUTF(item.pasteValue);
                histOut.writeUTF(item.note);
                histOut.writeLong(item.timestamp);

                // The count is checked only after an item is written, so a non-empty list always
                // yields at least one record, even when historyLimit is 0 or less.
                itemsLeft--;
                if(itemsLeft <= 0)
                    break;
            }

            histOut.close();
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        // Releasing here frees the sound resources while the activity is not in front; onResume
        // builds a new pool.
        if(soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }

        // The preference keys written here are the ones onCreate reads when restoring.
        SharedPreferences prefs = Settings.getPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        String text = getExpression().toString();

        // Read back in onCreate and passed to MathConfig.setAngleMode before the modes line is
        // drawn.
        editor.putInt("state_angle_metric", MathConfig.angleMode);
        editor.putString("state_expression", text.length() > 0 ? text : "");
        if(currentProfile != null)
        {
            // modeOrdinal is what onCreate maps back through ValueMode.values().
            editor.putInt("state_type_profile", currentProfile.modeOrdinal);
            editor.putInt("state_formater", currentProfile.getSelectedIndex());
        }
        // commit writes synchronously, so the values are stored before the pause completes.
        editor.commit();

        // Same condition and file name as the restore in onCreate.
        if(Settings.memSaveToFile)
            memoryStore.saveToFile("memory.dat");

        try 
        {
            // Counterpart of ExpressionParser.loadState in onCreate; a missing-file error is
            // ignored.
            DataOutputStream out = new DataOutputStream(openFileOutput("eval_state.dat", Context.MODE_PRIVATE));
            ExpressionParser.saveState(out);
            out.close();
        }
        catch(FileNotFoundException ignored) {
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Every item is added here; onPrepareOptionsMenu decides which ones are visible each time
        // the menu opens.
        menu.add(0, MENU_ITEM_MAIN, 0, R.string.omCalc).setIcon(R.drawable.ic_menu_revert);
        menu.add(0, MENU_ITEM_HIST, 0, R.string.omHist).setIcon(R.drawable.ic_menu_recent_history);
        menu.add(0, MENU_ITEM_EXT, 0, R.string.omExtCalc).setIcon(R.drawable.ic_menu_extended);
        menu.add(0, MENU_ITEM_SIMPLE, 0, R.string.omSimpleCalc).setIcon(R.drawable.ic_menu_simple);
        menu.add(0, MENU_ITEM_DELALL, 0, R.string.omHistDelete).setIcon(R.drawable.ic_menu_clear_history);
        menu.add(0, MENU_ITEM_SNDALL, 0, R.string.omHistSend).setIcon(R.drawable.ic_menu_send_history);
        menu.add(0, MENU_ITEM_CPYALL, 0, R.string.omHistCopy).setIcon(R.drawable.ic_menu_copy_history);
        menu.add(0, MENU_ITEM_PREF, 0, R.string.omPreferences).setIcon(R.drawable.ic_menu_preferences);
        menu.add(0, MENU_ITEM_ORIENT, 0, R.string.omOrientation).setIcon(R.drawable.ic_menu_orientation);
        menu.add(0, MENU_ITEM_HELP, 0, R.string.omHelp).setIcon(R.drawable.ic_menu_help);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // viewCalc is true while the history view is showing, despite its name.
        boolean viewCalc = mainView.visible;
        boolean kbExt = kbSwitcher.isExtended();

        // The history view offers return-to-calculator and the delete, copy and send-all actions.
        // The calculator offers history, preferences and whichever keyboard switch applies.
        // Orientation and help are always visible.
        menu.findItem(MENU_ITEM_HIST).setVisible(!viewCalc);
        menu.findItem(MENU_ITEM_PREF).setVisible(!viewCalc);
        menu.findItem(MENU_ITEM_MAIN).setVisible(viewCalc);

        menu.findItem(MENU_ITEM_DELALL).setVisible(viewCalc);
        menu.findItem(MENU_ITEM_CPYALL).setVisible(viewCalc);
        menu.findItem(MENU_ITEM_SNDALL).setVisible(viewCalc);

        menu.findItem(MENU_ITEM_EXT).setVisible(!viewCalc && !kbExt);
        menu.findItem(MENU_ITEM_SIMPLE).setVisible(kbExt && !viewCalc);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every selection returns true, ids not listed below included.
        switch(item.getItemId())
        {
            case MENU_ITEM_MAIN:   mainView.hide(true); break;
            case MENU_ITEM_HIST:   mainView.show(true); break;
            case MENU_ITEM_EXT:    kbSwitcher.showNext(); break;
            case MENU_ITEM_SIMPLE: kbSwitcher.showPrevious(); break;
            case MENU_ITEM_PREF:   startActivityForResult(new Intent(this, PrefActivity.class), RESULT_PREFERENCES); break;
            case MENU_ITEM_HELP:   startActivity(new Intent(this, HelpActivity.class)); break;
            case MENU_ITEM_DELALL: showDialog(    DELALL_DIALOG); break;
            case MENU_ITEM_SNDALL: histList.sendAll(); break;
            case MENU_ITEM_CPYALL: histList.copyAll(); break;
            // Requests the opposite of the current orientation: landscape becomes portrait and
            // anything else becomes landscape. The request also fixes the orientation from then
            // on.
            case MENU_ITEM_ORIENT:
                setRequestedOrientation(getResources().getConfiguration().orientation == 
                                        Configuration.ORIENTATION_LANDSCAPE ? 
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : 
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }

        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        AlertDialog.Builder builder;

        switch(id)
        {
            case CONSTANTS_DIALOG:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ctdTitle);
                // The list shows the styled label-and-description entries built in onCreate, in
                // the same order as consts.
                builder.setItems(cstDesc, new InsertTextClickListener(this));
                return builder.create();
            case FORMATS_DIALOG:
                return new FormatsDialog(this, new ChoiceClickListener(this));

            case HISTORY_DIALOG:
            {
                // One listener serves all five quick actions of a history item.
                HistoryActionListener historyListener = new HistoryActionListener(histList);
                Resources resources = getResources();

                return new QuickActionDialog(this).
                    addItem(new QuickActionItem(resources, R.string.hqaDelete,  R.drawable.delete,   historyListener)).
                    addItem(new QuickActionItem(resources, R.string.hqaNote,    R.drawable.note,     historyListener)).
                    addItem(new QuickActionItem(resources, R.string.hqaToCalc,  R.drawable.to_calc,  historyListener)).
                    addItem(new QuickActionItem(resources, R.string.hqaCopyVal, R.drawable.copy_res, historyListener)).
                    addItem(new QuickActionItem(resources, R.string.hqaCopyExp, R.drawable.copy_exp, historyListener));
            }

            case DELETE_DIALOG:
                builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.hdDelete).setCancelable(false).setPositiveButton(android.R.string.yes, new DeleteItemClickListener(histList)).
                    setNegativeButton(android.R.string.cancel, new DialogCancelListener(histList));
                AlertDialog md = builder.create();
                // Clears FLAG_DIM_BEHIND, so the history list stays undimmed behind the
                // confirmation.
                md.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                return md;
            case DELALL_DIALOG:
                return histList.createDeleteAllDialog();
            case NOTE_DIALOG:
                return histList.createNoteDialog(this);
            case ACTIONS_DIALOG:
                return histList.createActionsDialog();

            case RESULT_MENU_DIALOG:
            {
                ResultMenuListener listener = new ResultMenuListener(this);
                Resources resources = getResources();

                return new QuickActionDialog(this, 0).
                    addItem(new QuickActionItem(resources, R.string.formats, R.drawable.formats, listener)).
                    addItem(new QuickActionItem(resources, R.string.expand,  R.drawable.expand,  listener)).
                    addItem(new QuickActionItem(resources, R.string.copy,    R.drawable.copy,    listener)).
                    addItem(new QuickActionItem(resources, R.string.send,    R.drawable.send,    listener));
            }

            // The memory dialog is kept in a field; a repeated request hands back the same
            // instance.
            case MEMORY_DIALOG:
                if(memoryDialog == null)
                    return memoryDialog = new MemoryDialog(this);

                return memoryDialog;

            case EXPAND_DIALOG:
                Dialog expand = new Dialog(this, R.style.expand_dialog);
                expand.setContentView(R.layout.expand);
                expand.setCanceledOnTouchOutside(true);

                // Kept in a field so onPrepareDialog can load the current result text into it.
                expandEdit = (EditText)expand.findViewById(R.id.expand);
                expandEdit.setKeyListener(new InputKeyListener(this, TextKeyListener.Capitalize.NONE));
                return expand;
            case ASSIGN_DIALOG:
            {
                AssignCommandListener listener = new AssignCommandListener(this);
                Resources resources = getResources();

                QuickActionDialog dropMenu = new QuickActionDialog(this, R.string.assignOp).useLargeText();

                // One entry per command label in Settings, using large text.
                for(int itemCount = 0; itemCount < Settings.commandLabels.length; itemCount++)
                    dropMenu.addItem(new QuickActionItem(resources, Settings.commandLabels[itemCount], listener));

                return dropMenu;
            }

            case VOLUMEACT_DIALOG:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.askVolumeAction);
                // -1 leaves no action preselected.
                builder.setSingleChoiceItems(R.array.volumeActions, -1, new VolumeActionListener(this));
                return builder.create();
            case CSETNOTE_DIALOG:
                builder = new AlertDialog.Builder(this);
                // A null listener on the OK button only closes the dialog.
                builder.setTitle(R.string.csetTitle).
                        setMessage(R.string.csetNote).
                        setPositiveButton(android.R.string.ok, null);
                
                return builder.create();
        }

        // Any id not listed above gives no dialog.
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        switch(id)
        {
            // The formats list is rebuilt from the current profile and result every time it opens.
            case FORMATS_DIALOG:
                ((FormatsDialog)dialog).setFormats(currentProfile, currentResult);
                break;

            case MEMORY_DIALOG:
                // With a result, it is offered as the pending value together with its format;
                // without one, any older pending value is cleared.
                if(currentResult != null)
                    memoryStore.setPending(currentResult, currentProfile.selectedItem);
                else
                    memoryStore.clearPending();

                break;
            case HISTORY_DIALOG:
                View selected = histList.getSelectedView();

                // If no history row is selected, the dialog has nothing to anchor to and is
                // dismissed at once.
                if(selected != null)
                    ((QuickActionDialog)dialog).setAnchorView(selected);
                else
                    dismissDialog(HISTORY_DIALOG);

                break;
            case RESULT_MENU_DIALOG:
                ((QuickActionDialog)dialog).setAnchorView(resultLine);
                break;

            case ASSIGN_DIALOG:
                ((QuickActionDialog)dialog).setAnchorView(anyButton);
                break;

            case EXPAND_DIALOG:
                // Copies the result line text into the editable field every time the dialog opens.
                expandEdit.setText(resultLine.getText());
                break;

            case NOTE_DIALOG:
                // Loads the note of the selected history item into the note editor.
                histList.fillEditorFromSelection();
                break;

            case ACTIONS_DIALOG:
            case DELETE_DIALOG:
            case DELALL_DIALOG:
            default:
                break;
        }
    }

    /*
     * ===========================================================================
     * INTERACTION FUNCTIONS
     * ===========================================================================
     */

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While history is showing, Back returns to the calculator instead of leaving the
        // activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && mainView.visible)
        {
            mainView.hide(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * With currentResult null and errorIndex 0, a later insertResult does nothing until a new
     * value arrives.
     */
    public final void clearResult()
    {
        currentResult = null;
        resultLine.restoreResult("");
        errorIndex = 0;
    }

    /**
     * Does nothing without a value. With a pending error it shows that error message instead of
     * pasting the value.
     */
    public final void insertResult()
    {
        if(currentResult != null)
        {
            if(errorIndex != 0)
            {
                resultLine.showNewResult(getErrorMessage(errorIndex - 1));
                return;
            }

            CalcValue result = currentResult;
            ExpressionEditor editor = getExpression();

            DisplayFormat format = currentProfile.selectedItem;

            //add value replace expression with result appropriately formatted
            if(!Settings.historyDisabled)
            {
                // Newest first at index 0; the history entry keeps the expression plus both the
                // display text and the paste text of the value.
                histList.entries.add(0, new HistoryEntry(editor.toString(), format.format(result), format.formatForPaste(result)));
                histList.adapter.notifyDataSetChanged();
            }

            // The whole expression is replaced by the paste form of the value, so the next
            // calculation starts from the result.
            editor.replace(0, editor.length(), format.formatForPaste(result));
        }
    }

    /**
     * Pastes the active cell's value in the format stored with that cell; if no cell is active, a
     * toast says so.
     */
    public final void recallActiveCell()
    {
        MemoryCell cell = memoryStore.getActiveCell();

        if(cell != null)
            insertText(cell.format.formatForPaste(cell.value));
        else
            showToastResource(R.string.noActiveCell);
    }

    /**
     * Volume keys are remapped only while the expression has text; otherwise every key follows the
     * default path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result = true;
        int eventKey = Settings.volumeAction;

        // volume action 1 keeps the default volume key behaviour
        if(eventKey != 1 && !getExpression().isEmpty())
        {
            int keyCode = event.getKeyCode();

            if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            {
                // volume action 0 asks the user what the keys should do
                if(eventKey == 0)
                {
                    // Action 0 shows the choice dialog and consumes the key.
                    showDialog(VOLUMEACT_DIALOG);
                    return result;
                }

                // any other action moves the cursor
                switch(keyCode)
                {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        // The new event keeps the original action, so the down and up presses map
                        // to matching DPAD events. Volume up moves left and volume down moves
                        // right, and the volume key itself is consumed.
                        super.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_LEFT)); 
                        return result;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        super.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_RIGHT)); 
                        return result;
                }
            }
        }

        result = super.dispatchKeyEvent(event);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            case RESULT_PREFERENCES:
                // A missing result intent or an absent or empty "changed" array counts as no
                // change.
                String[] changedKeys = data != null ? data.getStringArrayExtra("changed") : null;

                if(changedKeys == null || changedKeys.length <= 0)
                    return; // preferences weren't updated
                
                // Settings are reloaded and the result redrawn, so format-related changes show at
                // once.
                Settings.init(this);
                refreshResult();

                boolean needsRestart = false;

                // Only keep-light-on and full-screen changes need a restart, because onCreate
                // applies them as window flags.
                for(String changedKey : changedKeys)
                {
                    // set needsRestart to true for any of the flags that change
                    // window flags
                    if("pref_keep_light_on".equals(changedKey) || 
                       "pref_full_screen".equals(changedKey))
                    {
                        needsRestart = true;
                        break;
                    }
                }

                // The history list is redrawn so display settings take effect.
                histList.adapter.notifyDataSetChanged();

                if(needsRestart)
                {
                    Log.d(TAG, "RESTART");

                    // Finishing and starting the same intent rebuilds the activity, so onCreate
                    // applies the new window flags.
                    finish();
                    startActivity(getIntent());
                }
            
                break;
        }
    }

    /**
     * Picks the profile for the value's mode and, if that is not the current one, switches to it
     * and updates the modes line. Either way, the value is redrawn with that profile's selected
     * format. Nothing happens without a value.
     */
    private void refreshResult()
    {
        if(currentResult != null)
        {
            TypeProfile result = getTypeProfile(currentResult.mode);

            if(currentProfile != result)
            {
                currentProfile = result;
                modesLine.setValueType(currentResult.mode);
                modesLine.setFormatText(result.selectedItem.name);
            }

            resultLine.restoreResult(result.selectedItem.format(currentResult));
        }
    }

    /*
     * ===========================================================================
     * SMALL COMMON HELPER FUNCTIONS
     * ===========================================================================
     */

    final DisplayFormat getFormatter(int id) {
        // Out-of-range ids give null, so callers must check the result.
        return id < 0 || id >= formatters.length ? null : formatters[id];
    }

    /**
     * Same shared Toast as showToast, here with a string resource.
     */
    public final void showToastResource(int res) 
    {
        if(toast == null)
            toast = Toast.makeText(this, res, Toast.LENGTH_SHORT);
        else
            toast.setText(res);

        toast.show();
    }

    /**
     * The pool exists only if sound was on at the last resume, and the setting is checked again,
     * so turning sound off takes effect at once. The vibration length is in milliseconds.
     */
    public final void playKeyFeedback()
    {
        if(soundPool != null && Settings.soundEnabled)
            soundPool.play(keySoundId, 1, 1, 10, 0, 1);

        if(vibrator != null && Settings.vibrateLength > 0)
            vibrator.vibrate(Settings.vibrateLength);
    }

    /**
     * A false return from addValue opens MEMORY_DIALOG; its preparation offers currentResult as
     * the pending value, or clears the pending value when there is no result.
     */
    public final void onMemoryAdd()
    {
        if(!memoryStore.addValue(currentResult, currentProfile.selectedItem))
            showDialog(EasyCalcProActivity.MEMORY_DIALOG);
    }

    public final void onMemorySubtract()
    {
        // As with adding, the dialog is shown only when subtractValue returns false.
        if(!memoryStore.subtractValue(currentResult, currentProfile.selectedItem))
            showDialog(EasyCalcProActivity.MEMORY_DIALOG);
    }
}
