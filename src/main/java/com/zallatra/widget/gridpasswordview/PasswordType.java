/*
 * Input modes a grid password field can take: digits, text, visible text and web text.
 */
package com.zallatra.widget.gridpasswordview;

public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
