// Stand-in for the Mirono EPG SDK's parser of the portal's address list (new interface, asked
// with app_version), which can't be had here. It reads the same name -> address form.
package com.mirono.epg.ap;

public class UrlListNewParser extends UrlListParser {
}
