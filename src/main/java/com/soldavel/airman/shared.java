/*
 * Static helpers shared by the app's screens for files in internal storage. They keep a checklists
 * folder seeded from the assets, copy checklist text into another folder with a marker on every
 * line, list folder contents by name filters, and delete a folder along with its files. They also
 * read and write two settings maps held on the main module: the app-wide one in settings.txt and a
 * per-flight one in the current flight's folder, with defaults created when a file is missing. A
 * pair of methods turns part of the device's android_id into a numeric code by shifting its bytes.
 * The settings methods work through mostCurrent._main, so that reference must be set before they
 * run, and main._app_settings must be loaded or created before save_settings writes it.
 */
package com.soldavel.airman;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class shared {
/**
 * Single instance through which the static methods reach other modules; only its _main field is
 * read here, and the settings methods fail with a NullPointerException while it is still null.
 */
private static shared mostCurrent = new shared();
public Common __c = null;
public b4a.example.dateutils _dateutils = null;
public com.soldavel.airman.main _main = null;
public com.soldavel.airman.camr _camr = null;
public com.soldavel.airman.viewdocimage _viewdocimage = null;
public com.soldavel.airman.viewdoctxt _viewdoctxt = null;
public com.soldavel.airman.export _export = null;
public com.soldavel.airman.picpreview _picpreview = null;
public com.soldavel.airman.settings _settings = null;
public com.soldavel.airman.new_flight _new_flight = null;
public com.soldavel.airman.advertizement _advertizement = null;
public com.soldavel.airman.cdl _cdl = null;
public com.soldavel.airman.signup _signup = null;
public com.soldavel.airman.starter _starter = null;
public com.soldavel.airman.b4xpages _b4xpages = null;
public com.soldavel.airman.b4xcollections _b4xcollections = null;
public com.soldavel.airman.httputils2service _httputils2service = null;
public com.soldavel.airman.xuiviewsutils _xuiviewsutils = null;
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Always throws, because the class offers only static methods and has no object to hand out.
 */
public static Object  getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
/**
 * Seeds the checklists folder once. When the folder is missing, it is created and the asset
 * before_door_close.txt is copied in under a .chklst name, which is what list_filez's checklist
 * filter matches. When the folder exists, only the count of matching files is logged, so
 * checklists already there are never overwritten.
 */
public static String  _check_checklist_folder(anywheresoftware.b4a.BA _ba) throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"checklists"))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"checklists");
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"before_door_close.txt",anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/checklists","before_door_close.chklst");
anywheresoftware.b4a.keywords.Common.LogImpl("75832709","copying checklists",0);
anywheresoftware.b4a.keywords.Common.LogImpl("75832710",BA.ObjectToString(_list_filez(_ba,anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/checklists","checklist")),0);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("75832712","checklist folder exists",0);
anywheresoftware.b4a.keywords.Common.LogImpl("75832713",BA.NumberToString(_list_filez(_ba,anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/checklists","checklist").getSize()),0);
 };
return "";
}
/**
 * Reads checklists/<filename>, splits it into lines and writes each line followed by #$0 and a
 * newline to <dirname>/<filename>, replacing any file there. For content "A\r\nB" the output is
 * "A#$0\nB#$0\n". Any failure while reading or writing is caught, stored as the last exception and
 * logged, so callers get "" either way and cannot tell whether the copy happened.
 */
public static String  _copy_checklist(anywheresoftware.b4a.BA _ba,String _filename,String _dirname) throws Exception{
String _whole = "";
anywheresoftware.b4a.objects.collections.List _lst = null;
String _success = "";
int _x = 0;
try { 
_whole = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/checklists",_filename);
anywheresoftware.b4a.keywords.Common.LogImpl("75963783",_whole,0);
_lst = new anywheresoftware.b4a.objects.collections.List();
// Chr(10) is used as the split pattern, so Windows line endings leave a carriage return at the end
// of each line, and the loop below has to strip it.
_lst = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),_whole));
anywheresoftware.b4a.keywords.Common.LogImpl("75963785","eachline",0);
anywheresoftware.b4a.keywords.Common.LogImpl("75963786",BA.ObjectToString(_lst),0);
_success = "";
{
final int step = 1;
final int limit = (int) (_lst.getSize()-1);
for (_x = (int) (0) ; (step > 0 && _x <= limit) || (step < 0 && _x >= limit); _x = ((int)(0 + _x + step)) ) {
 // strip carriage returns and tag each line with "#$0"
_success = _success+BA.ObjectToString(_lst.Get(_x)).replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13))),"")+"#$0"+"\n";
 }
};
// The target path is relative to the internal directory, so dirname names a folder under it and
// the output file keeps the source file name.
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"/"+_dirname+"/"+_filename,_success);
anywheresoftware.b4a.keywords.Common.LogImpl("75963797",anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"/"+_dirname+"/"+_filename),0);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("75963799",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Builds the default app settings, installs the map as main._app_settings and saves it to
 * settings.txt. The values mix strings ("0") and numbers (0), so code reading them should not rely
 * on the stored type. date_of_installation is DateTime.Now in milliseconds.
 */
public static String  _create_first_settings(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.collections.Map _settings_map = null;
_settings_map = new anywheresoftware.b4a.objects.collections.Map();
_settings_map.Initialize();
_settings_map.Put((Object)("current_flight"),(Object)(""));
_settings_map.Put((Object)("latest_index"),(Object)("0"));
_settings_map.Put((Object)("current_index"),(Object)(0));
_settings_map.Put((Object)("date_of_installation"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_settings_map.Put((Object)("open_count"),(Object)(0));
_settings_map.Put((Object)("activated"),(Object)("0"));
_settings_map.Put((Object)("show_ad_on_startup"),(Object)(0));
_settings_map.Put((Object)("ad_link"),(Object)("www.ads.example"));
// Assigned before saving because save_settings writes whatever map main._app_settings holds.
mostCurrent._main._app_settings = _settings_map;
_save_settings(_ba);
return "";
}
/**
 * Removes the entries of <path>/<filename> one level deep, walking indices from last to first. An
 * empty folder skips the loop, because the start index is -1 and the limit is 0.
 */
public static String  _delete_folder(anywheresoftware.b4a.BA _ba,String _path,String _filename) throws Exception{
anywheresoftware.b4a.objects.collections.List _contents = null;
int _x = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("75570561","deleting..."+_path+_filename,0);
_contents = new anywheresoftware.b4a.objects.collections.List();
_contents.Initialize();
_contents = anywheresoftware.b4a.keywords.Common.File.ListFiles(_path+"/"+_filename);
 // delete the folder's files first, then the folder itself
{
final int step = -1;
final int limit = (int) (0);
for (_x = (int) (_contents.getSize()-1) ; (step > 0 && _x <= limit) || (step < 0 && _x >= limit); _x = ((int)(0 + _x + step)) ) {
anywheresoftware.b4a.keywords.Common.File.Delete(_path,_filename+"/"+BA.ObjectToString(_contents.Get(_x)));
anywheresoftware.b4a.keywords.Common.LogImpl("75570569",BA.ObjectToString(_contents.Get(_x)),0);
 }
};
// The folder itself goes last, since a directory that still holds entries is not removed.
anywheresoftware.b4a.keywords.Common.File.Delete(_path,_filename);
anywheresoftware.b4a.keywords.Common.LogImpl("75570572",_filename,0);
return "";
}
/**
 * Returns a two-item list: first the four-character id cut from android_id, then its numeric code.
 */
public static anywheresoftware.b4a.objects.collections.List  _generate_license_code(anywheresoftware.b4a.BA _ba) throws Exception{
String _aid = "";
byte[] _byt = null;
String _code = "";
String _phonid = "";
int _x = 0;
int _y = 0;
anywheresoftware.b4a.objects.collections.List _ret = null;
anywheresoftware.b4a.phone.Phone _phon = null;
_aid = "";
_byt = new byte[(int) (0)];
;
_code = "";
_phonid = "";
_phon = new anywheresoftware.b4a.phone.Phone();
_aid = _phon.GetSettings("android_id");
// Takes the four characters just before the last one; for a 16-character id that is indices 11 to
// 14. An id shorter than five characters makes substring throw.
_phonid = _aid.substring((int) (_aid.length()-5),(int) (_aid.length()-1));
anywheresoftware.b4a.keywords.Common.LogImpl("753018631","phoneid"+_phonid,0);
_byt = _phonid.getBytes("UTF8");
_code = "";
 // each byte of the id, shifted by 19, is appended as a decimal number
{
final int step = 1;
final int limit = (int) (_byt.length-1);
for (_x = (int) (0) ; (step > 0 && _x <= limit) || (step < 0 && _x >= limit); _x = ((int)(0 + _x + step)) ) {
// Shifted values are joined with no separator, so the code's length depends on how many digits
// each value needs; a byte of 48 appends "67".
_y = (int) (_byt[_x]+19);
_code = _code+BA.NumberToString(_y);
 }
};
anywheresoftware.b4a.keywords.Common.LogImpl("753018637","code"+_code,0);
_ret = new anywheresoftware.b4a.objects.collections.List();
_ret.Initialize();
_ret.Add((Object)(_phonid));
_ret.Add((Object)(_code));
if (true) return _ret;
return null;
}
/**
 * Applies the same byte shift as generate_license_code, but over the whole string and with a
 * caller-chosen offset, so key_from_code(id, 19) gives the same digits as the code generated for
 * that id. An empty code yields an empty key.
 */
public static String  _key_from_code(anywheresoftware.b4a.BA _ba,String _code,int _offset) throws Exception{
byte[] _byt = null;
String _key = "";
int _x = 0;
int _y = 0;
_byt = new byte[(int) (0)];
;
_key = "";
_byt = _code.getBytes("UTF8");
_key = "";
{
final int step = 1;
final int limit = (int) (_byt.length-1);
for (_x = (int) (0) ; (step > 0 && _x <= limit) || (step < 0 && _x >= limit); _x = ((int)(0 + _x + step)) ) {
_y = (int) (_byt[_x]+_offset);
_key = _key+BA.NumberToString(_y);
 }
};
if (true) return _key;
return "";
}
/**
 * Returns the bare names (not full paths) in targetdir that pass the filter chosen by extrequired,
 * in the order ListFiles gives them. The name tests are substring matches anywhere in the name,
 * not extension checks. A value matching none of the five cases returns an empty list.
 */
public static anywheresoftware.b4a.objects.collections.List  _list_filez(anywheresoftware.b4a.BA _ba,String _targetdir,String _extrequired) throws Exception{
anywheresoftware.b4a.objects.collections.List _flie = null;
anywheresoftware.b4a.objects.collections.List _filt = null;
int _xx = 0;
_flie = new anywheresoftware.b4a.objects.collections.List();
_filt = new anywheresoftware.b4a.objects.collections.List();
_filt.Initialize();
_flie = anywheresoftware.b4a.keywords.Common.File.ListFiles(_targetdir);
if ((_extrequired).equals("flight_folders")) { 
{
final int step = 1;
final int limit = (int) (_flie.getSize()-1);
for (_xx = (int) (0) ; (step > 0 && _xx <= limit) || (step < 0 && _xx >= limit); _xx = ((int)(0 + _xx + step)) ) {
// Flight folders must be directories with #AMF in their name; plain files containing #AMF are
// skipped.
if (anywheresoftware.b4a.keywords.Common.File.IsDirectory(_targetdir,BA.ObjectToString(_flie.Get(_xx))) && (BA.ObjectToString(_flie.Get(_xx))).contains("#AMF")) { 
_filt.Add((Object)(BA.ObjectToString(_flie.Get(_xx))));
 };
 }
};
 }else if((_extrequired).equals("image")) { 
{
final int step = 1;
final int limit = (int) (_flie.getSize()-1);
for (_xx = (int) (0) ; (step > 0 && _xx <= limit) || (step < 0 && _xx >= limit); _xx = ((int)(0 + _xx + step)) ) {
if (BA.ObjectToString(_flie.Get(_xx)).contains("image")) { 
_filt.Add((Object)(BA.ObjectToString(_flie.Get(_xx))));
 };
 }
};
 }else if((_extrequired).equals("imagentxt")) { 
{
final int step = 1;
final int limit = (int) (_flie.getSize()-1);
for (_xx = (int) (0) ; (step > 0 && _xx <= limit) || (step < 0 && _xx >= limit); _xx = ((int)(0 + _xx + step)) ) {
// Combines the image and text tests in one condition, so a name containing both words is still
// added only once.
if (BA.ObjectToString(_flie.Get(_xx)).contains("image") || BA.ObjectToString(_flie.Get(_xx)).contains("text")) { 
_filt.Add((Object)(BA.ObjectToString(_flie.Get(_xx))));
 };
 }
};
 }else if((_extrequired).equals("text")) { 
{
final int step = 1;
final int limit = (int) (_flie.getSize()-1);
for (_xx = (int) (0) ; (step > 0 && _xx <= limit) || (step < 0 && _xx >= limit); _xx = ((int)(0 + _xx + step)) ) {
if (BA.ObjectToString(_flie.Get(_xx)).contains("text")) { 
_filt.Add((Object)(BA.ObjectToString(_flie.Get(_xx))));
 };
 }
};
 }else if((_extrequired).equals("checklist")) { 
{
final int step = 1;
final int limit = (int) (_flie.getSize()-1);
for (_xx = (int) (0) ; (step > 0 && _xx <= limit) || (step < 0 && _xx >= limit); _xx = ((int)(0 + _xx + step)) ) {
if (BA.ObjectToString(_flie.Get(_xx)).contains("chklst")) { 
_filt.Add((Object)(BA.ObjectToString(_flie.Get(_xx))));
 };
 }
};
 };
if (true) return _filt;
return null;
}
/**
 * Copies the list into a String array of the same size, in index order; an empty list gives an
 * empty array.
 */
public static String[]  _list_to_stringarray(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _list) throws Exception{
int _size = 0;
String[] _ret = null;
int _x = 0;
_size = _list.getSize();
_ret = new String[_size];
java.util.Arrays.fill(_ret,"");
{
final int step = 1;
final int limit = (int) (_size-1);
for (_x = (int) (0) ; (step > 0 && _x <= limit) || (step < 0 && _x >= limit); _x = ((int)(0 + _x + step)) ) {
_ret[_x] = BA.ObjectToString(_list.Get(_x));
 }
};
if (true) return _ret;
return null;
}
/**
 * Loads the current flight's settings.txt into main._doc_settings. When the file is missing, the
 * existing map gets current_index "0" and is written out, so the map must already be initialized,
 * and any keys it holds are saved along with it.
 */
public static String  _load_doc_settings(anywheresoftware.b4a.BA _ba) throws Exception{
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._main._current_flight.flight_dir+"/settings.txt")) { 
mostCurrent._main._doc_settings = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._main._current_flight.flight_dir+"/settings.txt");
 }else {
mostCurrent._main._doc_settings.Put((Object)("current_index"),(Object)("0"));
_save_doc_settings(_ba);
 };
return "";
}
/**
 * Reads settings.txt into main._app_settings, or on first run builds and saves the defaults, so
 * after it returns the map is set either way.
 */
public static String  _load_settings(anywheresoftware.b4a.BA _ba) throws Exception{
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"settings.txt")) { 
mostCurrent._main._app_settings = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"settings.txt");
anywheresoftware.b4a.keywords.Common.LogImpl("75439492",BA.ObjectToString(mostCurrent._main._app_settings),0);
 }else {
_create_first_settings(_ba);
 };
return "";
}
/**
 * Write failures are caught, logged and shown to the user in a toast, so callers carry on as if
 * the save had happened.
 */
public static String  _save_doc_settings(anywheresoftware.b4a.BA _ba) throws Exception{
String _settings_path = mostCurrent._main._current_flight.flight_dir+"/settings.txt";
try { 
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_settings_path,mostCurrent._main._doc_settings);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("75701638",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("error occured: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba))),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Unlike save_doc_settings it has no handler, so a write failure propagates to the caller;
 * main._app_settings must already hold a map.
 */
public static String  _save_settings(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"settings.txt",mostCurrent._main._app_settings);
return "";
}
public static String  _validate_license(anywheresoftware.b4a.BA _ba) throws Exception{
return "";
}
}
