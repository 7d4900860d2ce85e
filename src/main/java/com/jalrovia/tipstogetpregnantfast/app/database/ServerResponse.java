/*
 * Declares an empty class with no fields or methods.
 */
package com.jalrovia.tipstogetpregnantfast.app.database;

public class ServerResponse {

}
