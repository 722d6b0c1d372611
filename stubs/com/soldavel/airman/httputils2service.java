// Stand-in for the B4X library module httputils2service; the app's code only names it as a field type.
package com.soldavel.airman;

/**
 * Has no members, unlike the B4X httputils2service, which carries out HttpJob requests.
 */
public class httputils2service {
}
