package com.fenmetra.picturedictionary.utils

import java.util.ArrayList

/**
 * The update server's data_update.json: the data version, the URL of the zip of its pictures, and
 * the categories.
 */
class ResponseModel(val version: String, val images: String, val data: ArrayList<MainModels>)
