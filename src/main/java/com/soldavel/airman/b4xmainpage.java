/*
 * Drives the main page of a B4XPages app that keeps each flight as a '#'-named folder in internal
 * storage, holding image and text documents and checklist files. _load_flights scans those folders
 * into main._flightlist and the list view. It also keeps two maps between row position and flight
 * index, which _activate_flight uses to mark one flight active and load its documents and
 * checklists. State is shared through static fields of main and of other modules, which also carry
 * arguments into activities that the resumable subs start and then await through b4xpage_appear.
 * Most button handlers refuse to act, toasting and switching to the Flights tab, until a flight is
 * active.
 */
package com.soldavel.airman;

import android.graphics.Bitmap;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.TabStripViewPager;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implementing SubDelegator lets BA route calls by name, with htSubs as the name-to-method table.
 * _initialize must run before anything else, because every wrapper field stays null until
 * _class_globals allocates it.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Name-to-method table shared by every instance. It is filled from this class by loadHtSubs
     * the first time any instance initializes, and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Creates this instance's BA only once, since later calls find ba already set. It then runs
     * _class_globals to allocate the fields: by reflection when BA reports shell mode, otherwise
     * by raising the class_globals event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.soldavel.airman.b4xmainpage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", com.soldavel.airman.b4xmainpage.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    public Common __c = null;
    public B4XViewWrapper _root = null;
    public B4XViewWrapper.XUI _xui = null;
    public PanelWrapper _panel1 = null;
    public ButtonWrapper _btnsettings = null;
    public TabStripViewPager _tabstrip1 = null;
    public ButtonWrapper _btnnewflight = null;
    public customlistview _lstflights = null;
    public ScrollViewWrapper _scrlvflights = null;
    public ddd _viewlookup = null;
    public ButtonWrapper _btnaddpic = null;
    public ButtonWrapper _btnaddtext = null;
    public ButtonWrapper _btnaction0 = null;
    public ButtonWrapper _btnexport = null;
    public ButtonWrapper _btnfinalize = null;
    public ButtonWrapper _btnmisc1 = null;
    public customlistview _lstdocs = null;
    public PanelWrapper _panelcommands = null;
    public PanelWrapper _pnldocs = null;
    public ScrollViewWrapper _scrl = null;
    public ButtonWrapper _btnfltactivate = null;
    public ButtonWrapper _btnfltdelete = null;
    public ButtonWrapper _button1 = null;
    public LabelWrapper _lblflightlist = null;
    public main._flight _flight = null;
    public ButtonWrapper _btncloseflight = null;
    public Map _key_index_map = null;
    public Map _index_key_map = null;
    public B4XViewWrapper _active_panel = null;
    public b4xloadingindicator _docloadingindicator = null;
    public ButtonWrapper _btnnewchklist = null;
    public ButtonWrapper _btnchklista = null;
    public ButtonWrapper _btnchklistb = null;
    public ButtonWrapper _btnchklistc = null;
    public LabelWrapper _lblcurrentchecklsit = null;
    public customlistview _lstchkitems = null;
    public customlistview _lstchklistss = null;
    public PanelWrapper _pnlchkcommands = null;
    public ScrollViewWrapper _scrlchklist = null;
    public ButtonWrapper _btnchklistd = null;
    public b4xdialog _dialog = null;
    public b4xswitch _chklistswitch = null;
    public LabelWrapper _lblchklistitem = null;
    public ButtonWrapper _btncreatechecklist = null;
    public List _current_checklist = null;
    public String _current_checklistfile = "";
    public ButtonWrapper _btnscrollview = null;
    public WebViewWrapper _wvabout = null;
    public ButtonWrapper _deletechecklist = null;
    public int _file_download = 0;
    public String _setting_str = "";
    public String _ad_link = "";
    public ButtonWrapper _btnimportfile = null;
    public Phone.ContentChooser _contentchooser = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public camr _camr = null;
    public viewdocimage _viewdocimage = null;
    public shared _shared = null;
    public viewdoctxt _viewdoctxt = null;
    public export _export = null;
    public picpreview _picpreview = null;
    public settings _settings = null;
    public new_flight _new_flight = null;
    public advertizement _advertizement = null;
    public cdl _cdl = null;
    public signup _signup = null;
    public starter _starter = null;
    public b4xpages _b4xpages = null;
    public b4xcollections _b4xcollections = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Stores the sender so Common.Sender(ba) can return it inside handlers such as
     * _btnfltactivate_click. It then returns SubNotFound for every name, so no sub is dispatched
     * from here.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    /**
     * Marks the flight whose folder index is _flight_index as active and loads its content,
     * refusing with a toast when a flight is already active. It depends on _load_flights having
     * filled _index_key_map and main._flightlist in the same order as the list rows. Example: with
     * rows holding flight indices 7, 5, 2, _activate_flight(5) finds position 1, recolors that
     * row's activate button and makes main._flightlist item 1 the current flight.
     */
    public String _activate_flight(int _flight_index) throws Exception {
        if (main._flight_activated) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("A flight is already active, close the current the flight to activate another flight!"), false);
            return "";
        }
        main._flight_activated = true;
        // _flight_index comes from the folder name. It is turned into a row position here because
        // both the list panels and main._flightlist are addressed by position.
        int _position = (int) BA.ObjectToNumber(_index_key_map.Get(_flight_index));
        // The button is found by name inside the row panel and kept in _active_panel.
        // _btnfltactivate_click later copies a row panel's color back onto it before another
        // activation.
        B4XViewWrapper _cur_panel = _lstflights._getpanel(_position);
        _active_panel = _viewlookup._getviewbyname(_cur_panel, "btnFltActivate");
        // highlight the activate button of the active flight
        _active_panel.setColor(-16711926);
        // These panels and the close button are enabled only here; _close_current_flight disables
        // them again.
        _panelcommands.setEnabled(true);
        _pnldocs.setEnabled(true);
        // Reads by row position, which is valid because _load_flights adds rows in the same order
        // it stores main._flightlist.
        main._current_flight = (main._flight) main._flightlist.Get(_position);
        // Persists the active flight under current_flight before the doc settings are reloaded and
        // the document and checklist lists are rebuilt for its folder.
        main._app_settings.Put("current_flight", main._current_flight);
        shared._save_settings(ba);
        shared._load_doc_settings(ba);
        // _load_documents fills the list synchronously and returns at its final one-second Sleep,
        // so _load_checklists runs while the loading indicator is still visible.
        _lstdocs._clear();
        _load_documents();
        _load_checklists();
        _btncloseflight.setEnabled(true);
        // The page title carries the active flight number until _close_current_flight restores the
        // plain title.
        b4xpages._getmanager(ba)._settitle(this, "Air Man ETH-" + BA.NumberToString(main._current_flight.flight_number));
        Common.ToastMessageShow(BA.ObjectToCharSequence(BA.NumberToString(main._current_flight.flight_number) + " Activated!"), false);
        return "";
    }

    /**
     * Runs whenever the page appears; the resumable subs that start activities wait for this same
     * event before continuing. It walks the whole view tree and shows again every visible loading
     * indicator, recognized by its view tag. It then checks the install age and rebuilds the
     * flight list.
     */
    public String _b4xpage_appear() throws Exception {
        BA.IterableList _views = _root.GetAllViewsRecursive();
        int _viewcount = _views.getSize();
        for (int _i = 0; _i < _viewcount; _i++) {
            ConcreteViewWrapper _c = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View) _views.Get(_i));
            // Only indicators whose view is visible are shown again, so hidden ones stay hidden.
            if (_c.getTag() instanceof b4xloadingindicator && _c.getVisible()) {
                ((b4xloadingindicator) _c.getTag())._show();
            }
        }
        // _load_flights also recolors the active flight's row when a flight is active.
        _check_expired();
        _load_flights();
        return "";
    }

    /**
     * Starts the page setup sub, which runs synchronously until its first Sleep and then returns.
     */
    public void _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        ResumableSub_B4XPage_Created rsub = new ResumableSub_B4XPage_Created(this, _root1);
        rsub.resume(ba, null);
    }

    /**
     * State machine for page creation: each case is a step, and Sleep and WaitFor store the next
     * state and return so that resume is called again later with that state. Locals such as _about
     * and _open_count are fields so they survive between calls.
     */
    public static class ResumableSub_B4XPage_Created extends BA.ResumableSub {
        public ResumableSub_B4XPage_Created(b4xmainpage parent, B4XViewWrapper _root1) {
            this.parent = parent;
            this._root1 = _root1;
        }
        b4xmainpage parent;
        B4XViewWrapper _root1;
        String _about = "";
        int _open_count = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        // _key_index_map and _index_key_map must be initialized before
                        // _load_flights below puts into them. The CC event prefix routes the
                        // chooser's result to _cc_result.
                        parent._root = _root1;
                        parent._key_index_map.Initialize();
                        parent._index_key_map.Initialize();
                        parent._contentchooser.Initialize("CC");
                        // _viewlookup supplies _getviewbyname for every row lookup in this class,
                        // and it is registered with XUI before any layout is loaded.
                        parent._viewlookup._initialize(ba);
                        B4XViewWrapper.XUI.RegisterDesignerClass(parent._viewlookup);
                        // Dialog templates shown later by the checklist subs appear over the main
                        // page's root.
                        parent._dialog._initialize(ba, b4xpages._mainpage(ba)._root);
                        // Homepage must contain tabstrip1. Each LoadLayout below adds one tab, so
                        // tab 0 is Flights, 1 Documents, 2 Checklists and 3 About, the numbers
                        // that ScrollTo uses elsewhere.
                        parent._root.LoadLayout("Homepage", ba);
                        parent._tabstrip1.LoadLayout("MainPage", BA.ObjectToCharSequence("Flights"));
                        parent._tabstrip1.LoadLayout("documents", BA.ObjectToCharSequence("Documents"));
                        parent._tabstrip1.LoadLayout("checklists", BA.ObjectToCharSequence("Checklists"));
                        parent._tabstrip1.LoadLayout("about", BA.ObjectToCharSequence("About"));
                        // The About tab shows static HTML read from the app assets.
                        _about = File.ReadString(File.getDirAssets(), "about.html");
                        parent._wvabout.LoadHtml(_about);
                        b4xpages._getmanager(ba)._settitle(parent, "Air Man");
                        // Settings are loaded before open_count is read and incremented, and the
                        // new count is saved at once. Example: a stored 50 becomes 51, the first
                        // value that passes the ad test below.
                        shared._load_settings(ba);
                        _open_count = (int) BA.ObjectToNumber(main._app_settings.Get("open_count"));
                        main._app_settings.Put("open_count", _open_count + 1);
                        shared._save_settings(ba);
                        parent._load_flights();
                        // Fetches remote settings into main._app_settings. The call returns at its
                        // first wait, so the download runs alongside this sub, and the checks
                        // after the 5 s Sleep read whatever main._app_settings holds at that time.
                        parent._update_settings("https://files.example/appfiles/main/airmansettings.txt", "online_settings");
                        // Sleep records state 22 as the resume point and returns; case 22 only
                        // rejoins case 1.
                        Common.Sleep(ba, this, 5000);
                        state = 22;
                        return;

                    case 22:
                        state = 1;
                        break;

                    // When show_ad_on_startup is absent, the ad activity starts unconditionally
                    // (case 17). When it is present, the ad starts only if that value is the
                    // string 1, an activated value of 0 exists and open_count exceeds 50 (case
                    // 12). Example: values 1, 0 and 51 start the ad; an open_count of 50 does not.
                    case 1:
                        state = 18;
                        if (main._app_settings.ContainsKey("show_ad_on_startup")) {
                            state = 3;
                        } else {
                            state = 17;
                        }
                        break;

                    case 3:
                        state = 4;
                        break;

                    case 4:
                        state = 15;
                        // equals compares the stored object, so only a String "1" passes this
                        // test.
                        if (main._app_settings.Get("show_ad_on_startup").equals("1")) {
                            state = 6;
                        }
                        break;

                    case 6:
                        state = 7;
                        break;

                    case 7:
                        state = 14;
                        if (main._app_settings.ContainsKey("activated")) {
                            state = 9;
                        }
                        break;

                    case 9:
                        state = 10;
                        break;

                    case 10:
                        state = 13;
                        if (main._app_settings.Get("activated").equals("0")
                                && BA.ObjectToNumber(main._app_settings.Get("open_count")) > 50.0) {
                            state = 12;
                        }
                        break;

                    case 12:
                        state = 13;
                        // Arguments reach the ad activity through its static fields, set before
                        // StartActivity. This branch also sets the title, which case 17 leaves as
                        // it is.
                        advertizement._adlink = parent._ad_link;
                        advertizement._adtitle = "Sponsors";
                        Common.StartActivity(ba, advertizement.getObject());
                        break;

                    case 13:
                        state = 14;
                        break;

                    case 14:
                        state = 15;
                        break;

                    case 15:
                        state = 18;
                        break;

                    case 17:
                        state = 18;
                        advertizement._adlink = parent._ad_link;
                        Common.StartActivity(ba, advertizement.getObject());
                        break;

                    // This check is independent of the ad result: once open_count passes 2000 the
                    // signup activity starts too, so both activities can start in the same run.
                    case 18:
                        state = 21;
                        if (BA.ObjectToNumber(main._app_settings.Get("open_count")) > 2000.0) {
                            state = 20;
                        }
                        break;

                    case 20:
                        state = 21;
                        Common.StartActivity(ba, signup.getObject());
                        break;

                    case 21:
                        state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts the add-picture sub, which returns here once it first waits or ends.
     */
    public void _btnaddpic_click() throws Exception {
        ResumableSub_BtnAddPic_Click rsub = new ResumableSub_BtnAddPic_Click(this);
        rsub.resume(ba, null);
    }

    /**
     * Reserves the next document number and hands the file name to the camera activity through
     * camr._pic_name. It reloads the document list when the page appears again.
     */
    public static class ResumableSub_BtnAddPic_Click extends BA.ResumableSub {
        public ResumableSub_BtnAddPic_Click(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;
        int _doc_index = 0;
        String _pic_name = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        break;

                    case 1:
                        state = 4;
                        if (!main._flight_activated) {
                            state = 3;
                        }
                        break;

                    case 3:
                        state = 4;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("You need to activate flight first!"), false);
                        parent._tabstrip1.ScrollTo(0, true);
                        // Returning here with no Sleep or WaitFor pending ends the sub, so the
                        // document steps never run.
                        return;

                    case 4:
                        state = -1;
                        shared._load_doc_settings(ba);
                        // current_index is incremented and saved before the camera starts, so an
                        // abandoned capture still uses up its number. Example: a stored 4 becomes
                        // 5 and the file is image#general#5#.jpg.
                        _doc_index = (int) BA.ObjectToNumber(main._doc_settings.Get("current_index"));
                        Common.LogImpl("77929864", "log_index" + BA.NumberToString(_doc_index), 0);
                        _doc_index++;
                        main._doc_settings.Put("current_index", _doc_index);
                        shared._save_doc_settings(ba);
                        // The '#' fields are type, tag and index, which _doc_filename_to_document
                        // splits back; the trailing part holds the extension.
                        _pic_name = "image#general#" + BA.NumberToString(_doc_index) + "#.jpg";
                        camr._pic_name = _pic_name;
                        Common.StartActivity(ba, camr.getObject());
                        // Resumes in case 5 when the page next appears, then rebuilds the document
                        // list.
                        Common.WaitFor("b4xpage_appear", ba, this, null);
                        state = 5;
                        return;

                    case 5:
                        state = -1;
                        parent._load_documents();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public void _btnaddtext_click() throws Exception {
        ResumableSub_BtnAddText_Click rsub = new ResumableSub_BtnAddText_Click(this);
        rsub.resume(ba, null);
    }

    /**
     * Uses the same numbering as the picture flow, but the name ends in .txt. The text editor
     * activity gets the flight folder name as _txt_dir and _new_txt set true, whereas
     * _lstdocs_itemclick sets it false and passes a full path.
     */
    public static class ResumableSub_BtnAddText_Click extends BA.ResumableSub {
        public ResumableSub_BtnAddText_Click(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;
        int _doc_index = 0;
        String _text_name = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        break;

                    case 1:
                        state = 4;
                        if (!main._flight_activated) {
                            state = 3;
                        }
                        break;

                    case 3:
                        state = 4;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("You need to activate flight first!"), false);
                        parent._tabstrip1.ScrollTo(0, true);
                        return;

                    case 4:
                        state = -1;
                        shared._load_doc_settings(ba);
                        // Example: a stored 9 gives text#general#10#.txt.
                        _doc_index = (int) BA.ObjectToNumber(main._doc_settings.Get("current_index"));
                        Common.LogImpl("78257544", "log_index" + BA.NumberToString(_doc_index), 0);
                        _doc_index++;
                        main._doc_settings.Put("current_index", _doc_index);
                        shared._save_doc_settings(ba);
                        _text_name = "text#general#" + BA.NumberToString(_doc_index) + "#.txt";
                        viewdoctxt._new_txt = true;
                        viewdoctxt._txt_dir = main._current_flight.flight_dir;
                        viewdoctxt._txt_filenm = _text_name;
                        Common.StartActivity(ba, viewdoctxt.getObject());
                        Common.WaitFor("b4xpage_appear", ba, this, null);
                        state = 5;
                        return;

                    case 5:
                        state = -1;
                        parent._load_documents();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public String _btncloseflight_click() throws Exception {
        _close_current_flight();
        return "";
    }

    public void _btncreatechecklist_click() throws Exception {
        ResumableSub_btncreatechecklist_Click rsub = new ResumableSub_btncreatechecklist_Click(this);
        rsub.resume(ba, null);
    }

    /**
     * Asks for a checklist name in the shared dialog, then opens the text editor for <name>.chklst
     * with the checklists folder as _txt_dir. When the dialog is not confirmed, the editor is not
     * opened.
     */
    public static class ResumableSub_btncreatechecklist_Click extends BA.ResumableSub {
        public ResumableSub_btncreatechecklist_Click(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;
        b4xinputtemplate _input = null;
        int _result = 0;
        String _checklist_name = "";
        String _text_name = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        break;

                    case 1:
                        state = 4;
                        if (!main._flight_activated) {
                            state = 3;
                        }
                        break;

                    case 3:
                        state = 4;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("You need to activate flight first!"), false);
                        parent._tabstrip1.ScrollTo(0, true);
                        return;

                    case 4:
                        state = 5;
                        shared._load_doc_settings(ba);
                        _input = new b4xinputtemplate();
                        _input._initialize(ba);
                        _input._lbltitle.setText(BA.ObjectToCharSequence("What is the name of the new checklist"));
                        // _showtemplate returns an awaitable; WaitFor resumes in case 9 with the
                        // dialog response in result[0].
                        Common.WaitFor("complete", ba, this, parent._dialog._showtemplate(_input, "OK", "", "CANCEL"));
                        state = 9;
                        return;

                    case 9:
                        state = 5;
                        _result = (Integer) result[0];
                        break;

                    case 5:
                        state = 8;
                        if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                            state = 7;
                        }
                        break;

                    case 7:
                        state = 8;
                        // The typed text is used as is, so an empty name gives the file name
                        // .chklst.
                        _checklist_name = _input._text;
                        Common.LogImpl("78585232", "checklist creating..." + _checklist_name, 0);
                        _text_name = _checklist_name + ".chklst";
                        viewdoctxt._new_txt = true;
                        viewdoctxt._txt_dir = "checklists";
                        viewdoctxt._txt_filenm = _text_name;
                        Common.StartActivity(ba, viewdoctxt.getObject());
                        Common.WaitFor("b4xpage_appear", ba, this, null);
                        state = 10;
                        return;

                    // The toast shows once the page reappears after the editor; this sub does not
                    // check the file.
                    case 10:
                        state = 8;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("checklist created"), false);
                        break;

                    case 8:
                        state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Opens the export activity in export mode. _btnscrollview_click opens the same activity in
     * scrollview mode, with the mode passed through its static _viewmode.
     */
    public String _btnexport_click() throws Exception {
        if (!main._flight_activated) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("You need to activate flight first!"), false);
            _tabstrip1.ScrollTo(0, true);
            return "";
        }
        export._viewmode = "export";
        Common.StartActivity(ba, export.getObject());
        return "";
    }

    /**
     * Turns a tap on a row's activate button into an activation: Common.Sender gives the button,
     * _getitemfromview its row position, and _key_index_map the flight index that _activate_flight
     * expects. Example: tapping row 1 with indices 7, 5, 2 activates flight 5. Any exception in
     * the lookup or activation is logged and shown as a toast.
     */
    public String _btnfltactivate_click() throws Exception {
        if (main._flight_activated) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("A flight is already active, Please close current flight to activate new flight"), false);
            return "";
        }
        B4XViewWrapper _src = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba));
        int _index = _lstflights._getitemfromview(_src);
        try {
            if (main._current_flight != null) {
                Common.LogImpl("77667727", "key index" + BA.ObjectToString(_key_index_map.Get(_index)), 0);
                Common.LogImpl("77667728", "cur index" + BA.NumberToString(main._current_flight.index), 0);
                // Map values are boxed ints, so equals against the boxed current index compares
                // numbers; a match means this flight is already the current one.
                if (_key_index_map.Get(_index).equals(main._current_flight.index)) {
                    Common.ToastMessageShow(BA.ObjectToCharSequence("Flight already activated"), false);
                    return "";
                }
            }
            // Switches to the Documents tab (tab 1) before the activation fills it.
            _tabstrip1.ScrollTo(1, true);
            B4XViewWrapper _pnl = _lstflights._getpanel(_index);
            if (main._current_flight != null) {
                // Gives _active_panel the tapped row panel's color before _activate_flight
                // highlights the new button.
                _active_panel.setColor(_pnl.getColor());
            }
            _activate_flight((int) BA.ObjectToNumber(_key_index_map.Get(_index)));
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("77667746", BA.ObjectToString(Common.LastException(ba)), 0);
            Common.ToastMessageShow(BA.ObjectToCharSequence(Common.LastException(ba).getMessage()), false);
        }
        return "";
    }

    public void _btnfltdelete_click() throws Exception {
        ResumableSub_BtnFltDelete_Click rsub = new ResumableSub_BtnFltDelete_Click(this);
        rsub.resume(ba, null);
    }

    /**
     * Deletes the tapped flight's folder after a Yes/Cancel/No prompt. The current flight is
     * closed first, which rebuilds main._flightlist. While the folders are unchanged, the row
     * position taken before that still names the same flight, because the rebuild keeps the same
     * sort order.
     */
    public static class ResumableSub_BtnFltDelete_Click extends BA.ResumableSub {
        public ResumableSub_BtnFltDelete_Click(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;
        int _index = 0;
        main._flight _this_flt = null;
        String _to_b_deleted = "";
        Object _sf = null;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        break;

                    case 1:
                        state = 4;
                        if (!main._flight_activated) {
                            state = 3;
                        }
                        break;

                    case 3:
                        state = 4;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("You need to activate flight first!"), false);
                        parent._tabstrip1.ScrollTo(0, true);
                        return;

                    case 4:
                        state = 5;
                        _index = parent._lstflights._getitemfromview((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba)));
                        // The flight is closed even when the prompt is then declined.
                        parent._close_current_flight();
                        _this_flt = (main._flight) main._flightlist.Get(_index);
                        _to_b_deleted = _this_flt.flight_dir;
                        _sf = B4XViewWrapper.XUI.Msgbox2Async(ba, BA.ObjectToCharSequence("Delete Flight Folder?"),
                                BA.ObjectToCharSequence("Deleting Flight..."), "Yes", "Cancel", "No",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
                        // Resumes in case 9 with the chosen button in result[0].
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        state = 9;
                        return;

                    case 9:
                        state = 5;
                        _result = (Integer) result[0];
                        break;

                    case 5:
                        state = 8;
                        // Only the positive button, Yes, deletes; Cancel and No go to case 8 and
                        // end the sub.
                        if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                            state = 7;
                        }
                        break;

                    case 7:
                        state = 8;
                        Common.LogImpl("77733267", _to_b_deleted, 0);
                        // The folder is named relative to the internal directory. The list is
                        // cleared and rebuilt so that the deleted flight's row disappears.
                        shared._delete_folder(ba, File.getDirInternal(), _to_b_deleted);
                        parent._lstflights._clear();
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Flight folder has been deleted!"), false);
                        parent._load_flights();
                        break;

                    case 8:
                        state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Opens the system content picker for images. The outcome arrives in _cc_result through the CC
     * event prefix, and a failure to open the picker is logged and toasted.
     */
    public String _btnimportfile_click() throws Exception {
        if (!main._flight_activated) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("You need to activate flight first!"), false);
            _tabstrip1.ScrollTo(0, true);
            return "";
        }
        try {
            _contentchooser.Show(ba, "image/*", "Choose image");
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("79109513", BA.ObjectToString(Common.LastException(ba)), 0);
            Common.ToastMessageShow(BA.ObjectToCharSequence("Unable to choose image!"), false);
        }
        return "";
    }

    public void _btnnewchklist_click() throws Exception {
        ResumableSub_btnNewChklist_Click rsub = new ResumableSub_btnNewChklist_Click(this);
        rsub.resume(ba, null);
    }

    /**
     * Copies a checklist template from the shared checklists folder into the current flight
     * folder. The flight folder is captured before the dialog, so the copy goes to the flight that
     * was active when the list opened.
     */
    public static class ResumableSub_btnNewChklist_Click extends BA.ResumableSub {
        public ResumableSub_btnNewChklist_Click(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;
        String _cur_dir = "";
        String _flight_dir = "";
        List _chklists = null;
        b4xlisttemplate _options = null;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        break;

                    case 1:
                        state = 4;
                        if (!main._flight_activated) {
                            state = 3;
                        }
                        break;

                    case 3:
                        state = 4;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("You need to activate flight first!"), false);
                        parent._tabstrip1.ScrollTo(0, true);
                        return;

                    case 4:
                        state = 5;
                        _cur_dir = File.getDirInternal() + "/checklists";
                        _flight_dir = main._current_flight.flight_dir;
                        shared._check_checklist_folder(ba);
                        // Template names are sorted ascending for the list dialog.
                        _chklists = shared._list_filez(ba, _cur_dir, "checklist");
                        _chklists.Sort(true);
                        _options = new b4xlisttemplate();
                        _result = 0;
                        _options._initialize(ba);
                        _options._options = _chklists;
                        Common.WaitFor("complete", ba, this, parent._dialog._showtemplate(_options, "OK", "", "CANCEL"));
                        state = 9;
                        return;

                    case 9:
                        state = 5;
                        _result = (Integer) result[0];
                        break;

                    case 5:
                        state = 8;
                        if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                            state = 7;
                        }
                        break;

                    case 7:
                        state = 8;
                        // _selecteditem is the chosen template name; the checklist list is then
                        // reloaded from the flight folder.
                        shared._copy_checklist(ba, _options._selecteditem, _flight_dir);
                        parent._load_checklists();
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Checklist has been added!"), false);
                        break;

                    case 8:
                        state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public void _btnnewflight_click() throws Exception {
        ResumableSub_btnNewFlight_Click rsub = new ResumableSub_btnNewFlight_Click(this);
        rsub.resume(ba, null);
    }

    /**
     * Opens the new-flight activity and, once the page reappears, activates the flight it added.
     * The current flight is closed first because _activate_flight refuses while a flight is
     * active. The _load_flights inside _close_current_flight also rebuilds the maps, so they
     * include the new folder's index.
     */
    public static class ResumableSub_btnNewFlight_Click extends BA.ResumableSub {
        public ResumableSub_btnNewFlight_Click(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        Common.StartActivity(ba, new_flight.getObject());
                        Common.WaitFor("b4xpage_appear", ba, this, null);
                        state = 5;
                        return;

                    case 5:
                        state = 1;
                        if (new_flight._flight_added) {
                            parent._lstflights._clear();
                            parent._close_current_flight();
                        }
                        Common.LogImpl("77077894", "new flight status" + BA.ObjectToString(new_flight._flight_added), 0);
                        break;

                    case 1:
                        state = 4;
                        // _flight_added is read again here; when it is false the sub ends without
                        // activating.
                        if (new_flight._flight_added) {
                            state = 3;
                        }
                        break;

                    case 3:
                        state = 4;
                        // _added_flight.index is a folder index, the kind that _activate_flight
                        // maps back to a row.
                        parent._activate_flight(new_flight._added_flight.index);
                        Common.LogImpl("77077898", "activating new flight", 0);
                        break;

                    case 4:
                        state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public String _btnscrollview_click() throws Exception {
        if (!main._flight_activated) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("You need to activate flight first!"), false);
            _tabstrip1.ScrollTo(0, true);
            return "";
        }
        export._viewmode = "scrollview";
        Common.StartActivity(ba, export.getObject());
        return "";
    }

    public String _btnsettings_click() throws Exception {
        Common.StartActivity(ba, settings.getObject());
        return "";
    }

    /**
     * Shows a fixed message box; nothing waits for its result.
     */
    public String _button1_click() throws Exception {
        B4XViewWrapper.XUI.MsgboxAsync(ba, BA.ObjectToCharSequence("Hello world!"), BA.ObjectToCharSequence("B4X"));
        return "";
    }

    public void _cc_result(boolean _success, String _dir, String _filename) throws Exception {
        ResumableSub_CC_Result rsub = new ResumableSub_CC_Result(this, _success, _dir, _filename);
        rsub.resume(ba, null);
    }

    /**
     * Handles the content picker result. On success it reserves the next document number like
     * _btnaddpic_click and copies the picked file into the current flight folder as
     * image#general#N#.jpg; on failure it shows a toast. The document list reloads only on the
     * next b4xpage_appear.
     */
    public static class ResumableSub_CC_Result extends BA.ResumableSub {
        public ResumableSub_CC_Result(b4xmainpage parent, boolean _success, String _dir, String _filename) {
            this.parent = parent;
            this._success = _success;
            this._dir = _dir;
            this._filename = _filename;
        }
        b4xmainpage parent;
        boolean _success;
        String _dir;
        String _filename;
        int _doc_index = 0;
        String _pic_name = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        break;

                    case 1:
                        state = 6;
                        if (_success) {
                            state = 3;
                        } else {
                            state = 5;
                        }
                        break;

                    case 3:
                        state = 6;
                        shared._load_doc_settings(ba);
                        _doc_index = (int) BA.ObjectToNumber(main._doc_settings.Get("current_index"));
                        Common.LogImpl("79175045", "log_index" + BA.NumberToString(_doc_index), 0);
                        _doc_index++;
                        main._doc_settings.Put("current_index", _doc_index);
                        shared._save_doc_settings(ba);
                        _pic_name = "image#general#" + BA.NumberToString(_doc_index) + "#.jpg";
                        camr._pic_name = _pic_name;
                        // Copies from the picker's dir and name into the current flight folder
                        // under the internal directory, so main._current_flight must still be set.
                        File.Copy(_dir, _filename, File.getDirInternal() + "/" + main._current_flight.flight_dir, _pic_name);
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Image Copied"), false);
                        Common.WaitFor("b4xpage_appear", ba, this, null);
                        state = 7;
                        return;

                    case 7:
                        state = 6;
                        parent._load_documents();
                        break;

                    case 5:
                        state = 6;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("No Success :("), true);
                        break;

                    case 6:
                        state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Computes whole days between the stored installation time and now, and only warns by toast
     * when the gap exceeds 30 days; nothing else is blocked. Both values are ticks, turned into
     * strings and parsed back through double, which holds tick values of this size exactly.
     * Example: a gap of 31 days shows the toast, 30 does not.
     */
    public String _check_expired() throws Exception {
        String _cur_time = BA.NumberToString(DateTime.getNow());
        String _first_time = BA.ObjectToString(main._app_settings.Get("date_of_installation"));
        if (dateutils._periodbetweenindays(ba, (long) Double.parseDouble(_first_time), (long) Double.parseDouble(_cur_time)).Days > 30) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Application has expired, please get a new update"), true);
        }
        return "";
    }

    public String _chklistswitch_valuechanged(boolean _value) throws Exception {
        return "";
    }

    public String _activity_touch(int _action, float _x, float _y) throws Exception {
        return "";
    }

    /**
     * Left empty; the resumable subs in this class wait for the complete, msgbox_result and
     * jobdone events through WaitFor.
     */
    public void _complete(int _result) throws Exception {
    }

    public void _jobdone(httpjob _job) throws Exception {
    }

    public void _msgbox_result(int _result) throws Exception {
    }

    /**
     * Allocates every wrapper and sets defaults; innerInitialize runs it. The maps, content
     * chooser and dialog still need the Initialize calls made in _b4xpage_created. Views from
     * loaded layouts are bound to the fields whose names match their designer names.
     */
    public String _class_globals() throws Exception {
        _root = new B4XViewWrapper();
        _xui = new B4XViewWrapper.XUI();
        _panel1 = new PanelWrapper();
        _btnsettings = new ButtonWrapper();
        _tabstrip1 = new TabStripViewPager();
        _btnnewflight = new ButtonWrapper();
        _lstflights = new customlistview();
        _scrlvflights = new ScrollViewWrapper();
        _viewlookup = new ddd();
        _btnaddpic = new ButtonWrapper();
        _btnaddtext = new ButtonWrapper();
        _btnaction0 = new ButtonWrapper();
        _btnexport = new ButtonWrapper();
        _btnfinalize = new ButtonWrapper();
        _btnmisc1 = new ButtonWrapper();
        _lstdocs = new customlistview();
        _panelcommands = new PanelWrapper();
        _pnldocs = new PanelWrapper();
        _scrl = new ScrollViewWrapper();
        _btnfltactivate = new ButtonWrapper();
        _btnfltdelete = new ButtonWrapper();
        _button1 = new ButtonWrapper();
        _lblflightlist = new LabelWrapper();
        _flight = new main._flight();
        _btncloseflight = new ButtonWrapper();
        _key_index_map = new Map();
        _index_key_map = new Map();
        _active_panel = new B4XViewWrapper();
        _docloadingindicator = new b4xloadingindicator();
        _btnnewchklist = new ButtonWrapper();
        _btnchklista = new ButtonWrapper();
        _btnchklistb = new ButtonWrapper();
        _btnchklistc = new ButtonWrapper();
        _lblcurrentchecklsit = new LabelWrapper();
        _lstchkitems = new customlistview();
        _lstchklistss = new customlistview();
        _pnlchkcommands = new PanelWrapper();
        _scrlchklist = new ScrollViewWrapper();
        _btnchklistd = new ButtonWrapper();
        _dialog = new b4xdialog();
        _chklistswitch = new b4xswitch();
        _lblchklistitem = new LabelWrapper();
        _btncreatechecklist = new ButtonWrapper();
        _current_checklist = new List();
        _current_checklistfile = "";
        _btnscrollview = new ButtonWrapper();
        _wvabout = new WebViewWrapper();
        _deletechecklist = new ButtonWrapper();
        _file_download = 0;
        _setting_str = "";
        _ad_link = "https://www.investin.et";
        _btnimportfile = new ButtonWrapper();
        _contentchooser = new Phone.ContentChooser();
        return "";
    }

    /**
     * Clears the shared active-flight state before _load_flights, so that reload skips its
     * highlight step. It then disables the document controls, empties the document and checklist
     * lists, restores the plain title and toasts, even when no flight was active.
     */
    public String _close_current_flight() throws Exception {
        main._current_flight = null;
        main._flight_activated = false;
        _lstflights._clear();
        _load_flights();
        Common.ToastMessageShow(BA.ObjectToCharSequence("Current Flight Closed"), false);
        _pnldocs.setEnabled(false);
        _panelcommands.setEnabled(false);
        _btncloseflight.setEnabled(false);
        _lstdocs._clear();
        _lstchklistss._clear();
        b4xpages._getmanager(ba)._settitle(this, "Air Man");
        return "";
    }

    /**
     * Builds one checklist row of the given pixel size from the checklistitems layout and sets its
     * label to the item name.
     */
    public B4XViewWrapper _createchecklistitemview(String _text, boolean _bstatus, int _width, int _height) throws Exception {
        B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _p.SetLayoutAnimated(0, 0, 0, _width, _height);
        _p.LoadLayout("checklistitems", ba);
        _viewlookup._getviewbyname(_p, "lblchklistitem").setText(BA.ObjectToCharSequence(_text));
        Common.LogImpl("77405574", "bstatus " + BA.ObjectToString(_bstatus), 0);
        return _p;
    }

    /**
     * Builds a document row showing an image from a path relative to the internal directory. Width
     * and height are swapped in LoadBitmapResize because the bitmap is then turned 90 degrees: for
     * a row 1080 wide and 120 high, the bitmap is loaded at 120 by 1080 and ends up 1080 by 120.
     * Aspect ratio is not kept, so the bitmap is stretched to that size.
     */
    public B4XViewWrapper _createimagedocview(String _filename, int _width, int _height) throws Exception {
        B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _p.SetLayoutAnimated(0, 0, 0, _width, _height);
        _p.LoadLayout("doc_image_viewer", ba);
        CanvasWrapper.BitmapWrapper _bmp = Common.LoadBitmapResize(File.getDirInternal(), _filename, _height, _width, false).Rotate(90.0F);
        _viewlookup._getviewbyname(_p, "imgvwr").SetBitmap(_bmp.getObject());
        return _p;
    }

    /**
     * Builds one flight row from the cellitem layout; _load_flights passes the summary text and a
     * 60 dip height.
     */
    public B4XViewWrapper _createflightcell(String _text, int _width, int _height) throws Exception {
        B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _p.SetLayoutAnimated(0, 0, 0, _width, _height);
        _p.LoadLayout("cellitem", ba);
        _viewlookup._getviewbyname(_p, "lblflightlist").setText(BA.ObjectToCharSequence(_text));
        return _p;
    }

    public void _deletechecklist_click() throws Exception {
        ResumableSub_deleteChecklist_Click rsub = new ResumableSub_deleteChecklist_Click(this);
        rsub.resume(ba, null);
    }

    /**
     * Deletes a template from the shared checklists folder, not from the flight folder, after the
     * user picks one in the list dialog. The try region is emulated with catchState: while it is
     * 8, an exception in a step lands in case 8, which toasts the error. On success, case 9
     * reloads the flight's checklists.
     */
    public static class ResumableSub_deleteChecklist_Click extends BA.ResumableSub {
        public ResumableSub_deleteChecklist_Click(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;
        String _cur_dir = "";
        List _chklists = null;
        b4xlisttemplate _options = null;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;

                        case 0:
                            state = 1;
                            // Here the active-flight check sits in case 0; returning here ends the
                            // sub.
                            if (!main._flight_activated) {
                                Common.ToastMessageShow(BA.ObjectToCharSequence("You need to activate flight first!"), false);
                                parent._tabstrip1.ScrollTo(0, true);
                                return;
                            }
                            _cur_dir = File.getDirInternal() + "/checklists";
                            shared._check_checklist_folder(ba);
                            _chklists = shared._list_filez(ba, _cur_dir, "checklist");
                            _options = new b4xlisttemplate();
                            _result = 0;
                            _options._initialize(ba);
                            _options._options = _chklists;
                            Common.WaitFor("complete", ba, this, parent._dialog._showtemplate(_options, "OK", "", "CANCEL"));
                            state = 11;
                            return;

                        case 11:
                            state = 1;
                            _result = (Integer) result[0];
                            break;

                        // Any response other than positive goes to case 10 and ends the sub.
                        case 1:
                            state = 10;
                            if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                                state = 3;
                            }
                            break;

                        case 3:
                            state = 4;
                            break;

                        case 4:
                            state = 9;
                            // The catch target is set before the delete, so a failure is shown
                            // instead of rethrown.
                            catchState = 8;
                            state = 6;
                            break;

                        case 6:
                            state = 9;
                            catchState = 8;
                            File.Delete(_cur_dir, _options._selecteditem);
                            break;

                        case 8:
                            state = 10;
                            catchState = 0;
                            Common.ToastMessageShow(BA.ObjectToCharSequence(Common.LastException(ba).getObject()), false);
                            break;

                        case 9:
                            state = 10;
                            catchState = 0;
                            parent._load_checklists();
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Checklist has been deleted!"), false);
                            break;

                        case 10:
                            state = -1;
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // With catchState 0 no try region is active and the exception propagates.
                    // Otherwise the loop continues at the catch state, with the exception stored
                    // for Common.LastException.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Splits a document file name on '#' into type, tag and numeric index, keeping the whole name.
     * Example: text#general#12#.txt gives text, general and 12. A name with fewer than three
     * parts, or a third part that is not a number, throws.
     */
    public main._document _doc_filename_to_document(String _filename) throws Exception {
        List _cur_items = Common.ArrayToList(Regex.Split("#", _filename));
        main._document _curdoc = new main._document();
        _curdoc.Initialize();
        _curdoc.type_of_doc = BA.ObjectToString(_cur_items.Get(0));
        _curdoc.tags = BA.ObjectToString(_cur_items.Get(1));
        _curdoc.index = (int) BA.ObjectToNumber(_cur_items.Get(2));
        _curdoc.filename = _filename;
        return _curdoc;
    }

    public void _downloadandsavefile(String _link, String _filename) throws Exception {
        ResumableSub_DownloadAndSaveFile rsub = new ResumableSub_DownloadAndSaveFile(this, _link, _filename);
        rsub.resume(ba, null);
    }

    /**
     * Downloads _link with an httpjob bound to this page and stores the body both in _setting_str
     * and in an internal file named _filename. _file_download is set to 1 or 2 only after that,
     * which is the signal _update_settings polls for. The job is released on both paths in case 6.
     */
    public static class ResumableSub_DownloadAndSaveFile extends BA.ResumableSub {
        public ResumableSub_DownloadAndSaveFile(b4xmainpage parent, String _link, String _filename) {
            this.parent = parent;
            this._link = _link;
            this._filename = _filename;
        }
        b4xmainpage parent;
        String _link;
        String _filename;
        httpjob _j = null;
        File.OutputStreamWrapper _out = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        _j = new httpjob();
                        _j._initialize(ba, "", parent);
                        _j._download(_link);
                        // Resumes in case 7 when this job's jobdone event arrives; result[0] is
                        // the finished job.
                        Common.WaitFor("jobdone", ba, this, _j);
                        state = 7;
                        return;

                    case 7:
                        state = 1;
                        _j = (httpjob) result[0];
                        Common.LogImpl("78978437", "downloading " + _filename, 0);
                        break;

                    case 1:
                        state = 6;
                        if (_j._success) {
                            state = 3;
                        } else {
                            state = 5;
                        }
                        break;

                    case 3:
                        state = 6;
                        // Opened with append false, so an earlier copy of the file is replaced.
                        _out = File.OpenOutput(File.getDirInternal(), _filename, false);
                        parent._setting_str = _j._getstring();
                        File.Copy2(_j._getinputstream().getObject(), _out.getObject());
                        _out.Close();
                        Common.LogImpl("78978443", "success downloading file", 0);
                        // Set last, so a poller that sees 1 also finds _setting_str filled.
                        parent._file_download = 1;
                        break;

                    case 5:
                        state = 6;
                        parent._file_download = 2;
                        break;

                    case 6:
                        state = -1;
                        _j._release();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Parses a flight folder name split on '#': part 0 is the flight number, 1 the call sign, 2
     * the date text and 3 the index. Example: 305#ABC#d1#4#AMF gives 305, ABC, d1 and 4, with the
     * whole name as flight_dir. At least four parts must exist, and parts 0 and 3 must parse as
     * numbers, or the call throws.
     */
    public main._flight _file_name_to_flight(String _flight_dir) throws Exception {
        List _cur_items = Common.ArrayToList(Regex.Split("#", _flight_dir));
        main._flight _flt = new main._flight();
        _flt.Initialize();
        _flt.flight_number = (int) BA.ObjectToNumber(_cur_items.Get(0));
        _flt.call_sign = BA.ObjectToString(_cur_items.Get(1));
        _flt.flight_date = BA.ObjectToString(_cur_items.Get(2));
        _flt.index = (int) BA.ObjectToNumber(_cur_items.Get(3));
        _flt.flight_dir = _flight_dir;
        Common.LogImpl("77274509", BA.ObjectToString(_flt), 0);
        return _flt;
    }

    /**
     * Reads a text file by a path relative to the internal directory. On failure it logs and
     * toasts the error and returns an empty string, so callers still get text.
     */
    public String _readfiletext(String _path) throws Exception {
        try {
            String _data = File.ReadString(File.getDirInternal(), _path);
            Common.LogImpl("78060931", _data, 0);
            return _data;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("78060935", BA.ObjectToString(Common.LastException(ba)), 0);
            Common.ToastMessageShow(BA.ObjectToCharSequence(Common.LastException(ba).getMessage()), false);
            return "";
        }
    }

    /**
     * Public entry point, which must run before any other member because it creates ba and
     * allocates the fields.
     */
    public String _initialize(BA ba) throws Exception {
        innerInitialize(ba);
        return "";
    }

    /**
     * Only the flight_folders type is handled. It returns the directories in _dir whose names
     * contain #AMF, in the order File.ListFiles gives them. Any other type yields an empty
     * initialized list.
     */
    public List _list_filez(String _dir, String _file_type) throws Exception {
        List _filz = new List();
        _filz.Initialize();
        List _cur_files = File.ListFiles(_dir);
        if (_file_type.equals("flight_folders")) {
            int limit = _cur_files.getSize() - 1;
            for (int _i = 0; _i <= limit; _i++) {
                String _cur_file = BA.ObjectToString(_cur_files.Get(_i));
                if (File.IsDirectory(_dir, _cur_file) && _cur_file.contains("#AMF")) {
                    _filz.Add(_cur_file);
                }
            }
        }
        return _filz;
    }

    /**
     * Fills the checklist list from the current flight folder, so main._current_flight must be
     * set. Each row's text and value are the same file name, which _lstchklistss_itemclick reads
     * back as the file to open.
     */
    public String _load_checklists() throws Exception {
        String _cur_dir = File.getDirInternal() + "/" + main._current_flight.flight_dir;
        shared._check_checklist_folder(ba);
        List _checklist_filez = shared._list_filez(ba, _cur_dir, "checklist");
        _lstchklistss._clear();
        int limit = _checklist_filez.getSize() - 1;
        for (int _i = 0; _i <= limit; _i++) {
            _lstchklistss._addtextitem(_checklist_filez.Get(_i), _checklist_filez.Get(_i));
        }
        return "";
    }

    public void _load_documents() throws Exception {
        ResumableSub_load_documents rsub = new ResumableSub_load_documents(this);
        rsub.resume(ba, null);
    }

    /**
     * Rebuilds the document list for the current flight in two loops written as states. Cases 1,
     * 15, 3 and 16 turn file names into documents, and cases 5, 17, 7, 8 and 18 add one row each.
     * Between the loops the documents are sorted by index, highest first, and published as
     * main._documentlist. Each row's value is its position in that list, which _lstdocs_itemclick
     * uses to look the document up.
     */
    public static class ResumableSub_load_documents extends BA.ResumableSub {
        public ResumableSub_load_documents(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;
        String _cur_dir = "";
        List _docs = null;
        List _true_docs = null;
        int _i = 0;
        main._document _this_doc = null;
        /**
         * Counters of the emulated For loops; the step is always 1 here.
         */
        int step8;
        int limit8;
        int step15;
        int limit15;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        _cur_dir = File.getDirInternal() + "/" + main._current_flight.flight_dir;
                        shared._load_doc_settings(ba);
                        Common.LogImpl("77995395", "current_doc_setting" + BA.ObjectToString(main._doc_settings), 0);
                        // The indicator stays visible until case 19, one second after the rows are
                        // added.
                        parent._docloadingindicator._show();
                        _docs = shared._list_filez(ba, _cur_dir, "imagentxt");
                        _true_docs = new List();
                        _true_docs.Initialize();
                        break;

                    case 1:
                        state = 4;
                        step8 = 1;
                        limit8 = _docs.getSize() - 1;
                        _i = 0;
                        state = 15;
                        break;

                    case 3:
                        state = 16;
                        _true_docs.Add(parent._doc_filename_to_document(BA.ObjectToString(_docs.Get(_i))));
                        break;

                    case 4:
                        state = 5;
                        // false sorts descending, so the highest index comes first. Example:
                        // indices 3, 12 and 7 become 12, 7, 3.
                        _true_docs.SortType("index", false);
                        Common.LogImpl("77995407", "true_docs" + BA.ObjectToString(_true_docs), 0);
                        main._documentlist = _true_docs;
                        parent._lstdocs._clear();
                        break;

                    case 5:
                        state = 14;
                        step15 = 1;
                        limit15 = _true_docs.getSize() - 1;
                        _i = 0;
                        state = 17;
                        break;

                    case 7:
                        state = 8;
                        _this_doc = (main._document) _true_docs.Get(_i);
                        break;

                    case 8:
                        state = 13;
                        // Documents whose type is neither image nor text get no row, but they keep
                        // their positions in main._documentlist.
                        if (_this_doc.type_of_doc.equals("image")) {
                            state = 10;
                        } else if (_this_doc.type_of_doc.equals("text")) {
                            state = 12;
                        }
                        break;

                    case 10:
                        state = 13;
                        // Image rows are 120 dip high and as wide as the list view.
                        parent._lstdocs._add(parent._createimagedocview(main._current_flight.flight_dir + "/" + _this_doc.filename,
                                parent._lstdocs._asview().getWidth(), Common.DipToCurrent(120)), _i);
                        break;

                    case 12:
                        state = 13;
                        Common.LogImpl("77995416", "got text", 0);
                        // A text row shows the file contents, or an empty string if reading fails.
                        parent._lstdocs._addtextitem(parent._readfiletext(main._current_flight.flight_dir + "/" + _this_doc.filename), _i);
                        break;

                    case 13:
                        state = 18;
                        break;

                    case 14:
                        state = -1;
                        // Sleep leaves the list filled and returns; case 19 hides the indicator
                        // one second later.
                        Common.Sleep(ba, this, 1000);
                        state = 19;
                        return;

                    case 15:
                        state = 4;
                        // With step 1 the test reduces to _i <= limit8; an empty folder gives a
                        // limit of -1, so the loop is skipped.
                        if ((step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8)) {
                            state = 3;
                        }
                        break;

                    case 16:
                        state = 15;
                        _i = _i + step8;
                        break;

                    case 17:
                        state = 14;
                        if ((step15 > 0 && _i <= limit15) || (step15 < 0 && _i >= limit15)) {
                            state = 7;
                        }
                        break;

                    case 18:
                        state = 17;
                        _i = _i + step15;
                        break;

                    case 19:
                        state = -1;
                        parent._docloadingindicator._hide();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds the flight list from the folders in internal storage, sorted by index with the
     * highest first, and republishes main._flightlist. For each row it records row-to-index in
     * _key_index_map and index-to-row in _index_key_map. Example: indices 2, 7 and 5 give rows for
     * 7, 5, 2, with maps {0:7, 1:5, 2:2} and {7:0, 5:1, 2:2}.
     */
    public String _load_flights() throws Exception {
        List _cur_dirs = _list_filez(File.getDirInternal(), "flight_folders");
        List _list = new List();
        _list.Initialize();
        int limit = _cur_dirs.getSize() - 1;
        for (int _i = 0; _i <= limit; _i++) {
            _list.Add(_file_name_to_flight(BA.ObjectToString(_cur_dirs.Get(_i))));
        }
        _list.SortType("index", false);
        main._flightlist = _list;
        // Both maps are cleared before refilling, so rows of deleted folders leave no entries.
        _key_index_map.Clear();
        _index_key_map.Clear();
        _lstflights._clear();
        int limit2 = main._flightlist.getSize() - 1;
        for (int _i = 0; _i <= limit2; _i++) {
            main._flight _flt = (main._flight) _list.Get(_i);
            // The row text combines flight number, call sign and date text.
            String _to_add = "ET-" + BA.NumberToString(_flt.flight_number) + " ETA-" + _flt.call_sign + " ON " + _flt.flight_date;
            // The row value is the flight index, while the maps key on the loop position.
            _lstflights._add(_createflightcell(_to_add, _lstflights._asview().getWidth(), Common.DipToCurrent(60)), _flt.index);
            _key_index_map.Put(_i, _flt.index);
            _index_key_map.Put(_flt.index, _i);
        }
        // When a flight is active, its row's activate button is recolored again. A failed lookup
        // is shown as a toast instead of aborting the reload.
        try {
            if (main._flight_activated) {
                int _flight_index = main._current_flight.index;
                int _position = (int) BA.ObjectToNumber(_index_key_map.Get(_flight_index));
                B4XViewWrapper _cur_panel = _lstflights._getpanel(_position);
                _active_panel = _viewlookup._getviewbyname(_cur_panel, "btnFltActivate");
                // highlight the activate button of the active flight
                _active_panel.setColor(-16711926);
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.ToastMessageShow(BA.ObjectToCharSequence(Common.LastException(ba).getObject()), false);
        }
        return "";
    }

    /**
     * Opens the tapped checklist file from the current flight folder and shows one row per line of
     * the form name#$status. All lines are kept in _current_checklist for _save_checklist. Lines
     * without exactly one #$ separator get no row, and each row's value is its line position, so
     * skipped lines do not shift later values.
     */
    public String _lstchklistss_itemclick(int _index, Object _value) throws Exception {
        String _currunt_string = BA.ObjectToString(_lstchklistss._getvalue(_index));
        Common.LogImpl("78519683", _currunt_string, 0);
        _current_checklistfile = _currunt_string;
        String _current_flight_dir = main._current_flight.flight_dir;
        String _current_file_text = File.ReadString(File.getDirInternal() + "/" + _current_flight_dir, BA.ObjectToString(_value));
        // one checklist item per line
        List _lines = Common.ArrayToList(Regex.Split(BA.ObjectToString(Common.Chr(10)), _current_file_text));
        Common.LogImpl("78519695", "listchk", 0);
        Common.LogImpl("78519696", BA.ObjectToString(_lines.Get(0)), 0);
        _lstchkitems._clear();
        int limit = _lines.getSize() - 1;
        for (int _i = 0; _i <= limit; _i++) {
            String _cur_itm = BA.ObjectToString(_lines.Get(_i));
            // each line is "name#$status"
            List _chk_itm = Common.ArrayToList(Regex.Split("\\#\\$", _cur_itm));
            Common.LogImpl("78519703", "chkitm", 0);
            _current_checklist = _lines;
            Common.LogImpl("78519705", _cur_itm, 0);
            Common.LogImpl("78519706", BA.NumberToString(_chk_itm.getSize()), 0);
            if (_chk_itm.getSize() == 2) {
                String _itme_name = BA.ObjectToString(_chk_itm.Get(0));
                String _status = BA.ObjectToString(_chk_itm.Get(1));
                Common.LogImpl("78519710", "status " + _status, 0);
                // Only the text 1 counts as checked. Example: Fuel#$1 gives the name Fuel and
                // true.
                boolean _bstatus = _status.equals("1");
                _lstchkitems._add(_createchecklistitemview(_itme_name, _bstatus, _lstchkitems._asview().getWidth(), Common.DipToCurrent(60)), _i);
            }
        }
        return "";
    }

    public void _lstdocs_itemclick(int _index, Object _value) throws Exception {
        ResumableSub_lstdocs_ItemClick rsub = new ResumableSub_lstdocs_ItemClick(this, _index, _value);
        rsub.resume(ba, null);
    }

    /**
     * Opens the tapped document in the image or text viewer, chosen by its type. It reloads the
     * document list when the viewer reports a deletion through its static _file_deleted flag.
     */
    public static class ResumableSub_lstdocs_ItemClick extends BA.ResumableSub {
        public ResumableSub_lstdocs_ItemClick(b4xmainpage parent, int _index, Object _value) {
            this.parent = parent;
            this._index = _index;
            this._value = _value;
        }
        b4xmainpage parent;
        int _index;
        Object _value;
        main._document _this_doc = null;
        String _dir = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        // _value is the position that _load_documents stored, so it indexes
                        // main._documentlist as last published.
                        _this_doc = (main._document) main._documentlist.Get((int) BA.ObjectToNumber(_value));
                        _dir = File.getDirInternal() + "/" + main._current_flight.flight_dir;
                        break;

                    case 1:
                        state = 14;
                        if (_this_doc.type_of_doc.equals("image")) {
                            state = 3;
                        } else if (_this_doc.type_of_doc.equals("text")) {
                            state = 9;
                        }
                        break;

                    case 3:
                        state = 4;
                        viewdocimage._bitmap_dir = _dir;
                        viewdocimage._bitmap_filenm = _this_doc.filename;
                        // The viewer receives the full folder path, the file name and the document
                        // index as text.
                        viewdocimage._doc_id = BA.NumberToString(_this_doc.index);
                        Common.StartActivity(ba, viewdocimage.getObject());
                        Common.WaitFor("b4xpage_appear", ba, this, null);
                        state = 15;
                        return;

                    case 15:
                        state = 4;
                        break;

                    case 4:
                        state = 7;
                        if (viewdocimage._file_deleted) {
                            state = 6;
                        }
                        break;

                    case 6:
                        state = 7;
                        // The flag is cleared before reloading, so a later return without a
                        // deletion does not trigger this reload again.
                        viewdocimage._file_deleted = false;
                        parent._load_documents();
                        break;

                    case 7:
                        state = 14;
                        break;

                    case 9:
                        state = 10;
                        viewdoctxt._txt_dir = _dir;
                        viewdoctxt._txt_filenm = _this_doc.filename;
                        // _new_txt is false here, unlike in the two create flows that set it true.
                        viewdoctxt._new_txt = false;
                        Common.StartActivity(ba, viewdoctxt.getObject());
                        Common.WaitFor("b4xpage_appear", ba, this, null);
                        state = 16;
                        return;

                    case 16:
                        state = 10;
                        break;

                    case 10:
                        state = 13;
                        if (viewdoctxt._file_deleted) {
                            state = 12;
                        }
                        break;

                    case 12:
                        state = 13;
                        viewdoctxt._file_deleted = false;
                        parent._load_documents();
                        break;

                    case 13:
                        state = 14;
                        break;

                    case 14:
                        state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Rewrites the status of line _cur_itme in _current_checklist and saves all lines to
     * _current_checklistfile in the current flight folder, each followed by a line feed. The name
     * is taken from before #$, and the status becomes 1 or 0. Example: Fuel#$0 with true becomes
     * Fuel#$1. _lstchklistss_itemclick must have loaded the list and file name first.
     */
    public String _save_checklist(int _cur_itme, boolean _list_bstatus) throws Exception {
        Common.LogImpl("78650761", "cur_itme " + BA.NumberToString(_cur_itme), 0);
        String _cur_item = Regex.Split("\\#\\$", BA.ObjectToString(_current_checklist.Get(_cur_itme)))[0] + "#$" + (_list_bstatus ? "1" : "0");
        Common.LogImpl("78650764", "cur_itme " + BA.NumberToString(_cur_itme), 0);
        Common.LogImpl("78650766", "cur item" + _cur_item, 0);
        _current_checklist.Set(_cur_itme, _cur_item);
        Common.LogImpl("78650768", "current checklist status" + BA.ObjectToString(_current_checklist), 0);
        int limit = _current_checklist.getSize() - 1;
        String _results = "";
        for (int _i = 0; _i <= limit; _i++) {
            _results = _results + BA.ObjectToString(_current_checklist.Get(_i)) + BA.ObjectToString(Common.Chr(10));
        }
        File.WriteString(File.getDirInternal() + "/" + main._current_flight.flight_dir, _current_checklistfile, _results);
        return "";
    }

    /**
     * Reloads the flight list only when no flight is current; otherwise it does nothing.
     */
    public String _set_current_flight(int _index) throws Exception {
        if (main._current_flight == null) {
            _load_flights();
        }
        return "";
    }

    public void _update_settings(String _link, String _filename) throws Exception {
        ResumableSub_update_settings rsub = new ResumableSub_update_settings(this, _link, _filename);
        rsub.resume(ba, null);
    }

    /**
     * Downloads settings and polls _file_download every 5 seconds until a result arrives. It then
     * merges the JSON object into main._app_settings key by key, saving after each. Example: a
     * download that finishes after 7 s is seen at the 10 s check. Parse errors jump to case 15
     * through catchState and show a toast, and a failed download shows another.
     */
    public static class ResumableSub_update_settings extends BA.ResumableSub {
        public ResumableSub_update_settings(b4xmainpage parent, String _link, String _filename) {
            this.parent = parent;
            this._link = _link;
            this._filename = _filename;
        }
        b4xmainpage parent;
        String _link;
        String _filename;
        Map _json_settings = null;
        JSONParser _json = null;
        BA.IterableList group14;
        int index14;
        int groupLen14;
        Object _key = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;

                        case 0:
                            state = 1;
                            _json_settings = new Map();
                            _json = new JSONParser();
                            // Reset to 0 first, so a result left by an earlier download is not
                            // taken as this one's.
                            parent._file_download = 0;
                            // _downloadandsavefile returns at its WaitFor, so the flag is still 0
                            // at the first check.
                            parent._downloadandsavefile(_link, _filename);
                            break;

                        case 1:
                            // wait until the download has finished or failed
                            state = 4;
                            if (parent._file_download == 0) {
                                state = 3;
                            }
                            break;

                        case 3:
                            state = 1;
                            Common.Sleep(ba, this, 5000);
                            state = 20;
                            return;

                        case 20:
                            state = 1;
                            break;

                        case 4:
                            state = 19;
                            // The loop above exits only once the flag is not 0; values 1 and 2 are
                            // handled, and any other value ends the sub.
                            if (parent._file_download == 1) {
                                state = 6;
                            } else if (parent._file_download == 2) {
                                state = 18;
                            }
                            break;

                        case 6:
                            state = 7;
                            break;

                        case 7:
                            state = 16;
                            catchState = 15;
                            state = 9;
                            break;

                        case 9:
                            state = 10;
                            catchState = 15;
                            Common.LogImpl("79043979", "setting_string" + parent._setting_str, 0);
                            // The whole body must be one JSON object; otherwise NextObject fails
                            // and case 15 reports it.
                            _json.Initialize(parent._setting_str);
                            Common.LogImpl("79043981", "json_settings" + BA.ObjectToString(_json_settings), 0);
                            _json_settings = _json.NextObject();
                            break;

                        case 10:
                            state = 13;
                            // Each downloaded key overwrites the same key in main._app_settings,
                            // and keys not in the download are kept.
                            group14 = _json_settings.Keys();
                            index14 = 0;
                            groupLen14 = group14.getSize();
                            state = 21;
                            break;

                        case 21:
                            state = 13;
                            if (index14 < groupLen14) {
                                state = 12;
                                _key = group14.Get(index14);
                            }
                            break;

                        case 12:
                            state = 22;
                            main._app_settings.Put(_key, _json_settings.Get(_key));
                            shared._save_settings(ba);
                            break;

                        case 22:
                            state = 21;
                            index14++;
                            break;

                        case 13:
                            state = 16;
                            break;

                        case 15:
                            state = 16;
                            // catchState goes back to 0, so later exceptions are no longer caught.
                            catchState = 0;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to read json settings"), false);
                            break;

                        case 16:
                            state = 19;
                            catchState = 0;
                            break;

                        case 18:
                            state = 19;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Settings download failed"), false);
                            break;

                        case 19:
                            state = -1;
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }
}
