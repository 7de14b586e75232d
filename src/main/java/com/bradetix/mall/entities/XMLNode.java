/*
 * HashMap of String keys to String values under its own type, adding no members.
 */
package com.bradetix.mall.entities;

import java.util.HashMap;

public class XMLNode extends HashMap<String, String> {
}
