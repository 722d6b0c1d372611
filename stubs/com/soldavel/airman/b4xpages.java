// Stand-in for the B4XPages library's B4XPages module: reaches the pages manager and the main page.
package com.soldavel.airman;

import anywheresoftware.b4a.BA;

public class b4xpages {
    public static b4xpagesmanager _manager;

    public static b4xpagesmanager _getmanager(BA ba) {
        return _manager;
    }

    public static b4xmainpage _mainpage(BA ba) {
        return _manager._mainpage;
    }
}
