/*
 * Holds an Int image value and three strings, and is Serializable so instances can be written out
 * whole.
 */
package com.fenmetra.picturedictionary.activity.main.model

import java.io.Serializable

class MainModel(var img: Int, var kh: String, var en: String, var th: String) : Serializable
