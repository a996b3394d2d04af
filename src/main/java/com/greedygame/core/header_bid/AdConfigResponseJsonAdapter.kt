/*
 * Converts AdConfigResponse to and from JSON with Moshi, handing the "units" array to a list
 * adapter for FirebaseUnit. Reading walks the object's keys, keeps the last "units" value and
 * skips any other key, while writing emits an object holding only "units".
 */
package com.greedygame.core.header_bid

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AdConfigResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AdConfigResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("units")
    private val listOfFirebaseUnitAdapter: JsonAdapter<List<FirebaseUnit>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            FirebaseUnit::class.java), setOf(), "units")

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("AdConfigResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): AdConfigResponse {
        var units: List<FirebaseUnit>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "units", the only option, and -1 for any other name.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for units throws here instead of being treated as
                    // absent.
                    units = listOfFirebaseUnitAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("units", "units", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, units is still null and a missing-property error is thrown.
        return AdConfigResponse(
            units = units ?: throw Util.missingProperty("units", "units", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdConfigResponse?) {
        // A null value is only accepted after wrapping this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("units")
        listOfFirebaseUnitAdapter.toJson(writer, value_.units)
        writer.endObject()
    }
}
