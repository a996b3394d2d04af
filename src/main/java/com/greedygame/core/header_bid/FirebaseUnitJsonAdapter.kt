/*
 * Converts FirebaseUnit objects to and from JSON objects with the keys id, floor, type and btype,
 * using Moshi. In fromJson, each known key is read with the matching Moshi adapter, and unknown
 * keys are skipped. A bit mask records whether btype appeared. If it did, the primary constructor
 * is called directly. If not, a cached reflective constructor that takes the mask is used, so
 * FirebaseUnit fills in its own default for btype.
 */
package com.greedygame.core.header_bid

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FirebaseUnitJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FirebaseUnit>() {
    /**
     * The order of these names sets the index that selectName returns, and the when branches in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "floor", "type", "btype")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter<Double>(Double::class.java, emptySet(), "floor")

    /**
     * Uses the boxed Int type so that an explicit JSON null for btype is accepted, while null
     * results for id, floor and type are rejected.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "btype")

    @Volatile
    private var constructorRef: Constructor<FirebaseUnit>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("FirebaseUnit").append(')')
    }

    public override fun fromJson(reader: JsonReader): FirebaseUnit {
        var id: String? = null
        var floor: Double? = null
        var type: String? = null
        var btype: Int? = null
        // Starts with every bit set. Only bit 3 (value 8) is ever cleared, and only when btype is
        // read, so the mask ends as -1 or -9.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    floor = doubleAdapter.fromJson(reader)
                    if (floor == null) {
                        throw Util.unexpectedNull("floor", "floor", reader)
                    }
                }
                2 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                3 -> {
                    btype = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when btype is an explicit null, so that null is
                    // stored instead of the constructor default.
                    mask = mask and (8.inv())
                }
            }
        }
        reader.endObject()
        // -9 is -1 with bit 3 cleared. Example: {"id":"a","floor":1.5,"type":"t","btype":2}
        // arrives here and skips reflection.
        if (mask == -9) {
            @Suppress("UNCHECKED_CAST")
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            } else if (floor == null) {
                throw Util.missingProperty("floor", "floor", reader)
            } else if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            return FirebaseUnit(
                id = id,
                floor = floor,
                type = type,
                btype = btype
            )
        }

        var localConstructor: Constructor<FirebaseUnit>? = constructorRef
        if (localConstructor == null) {
            // The trailing int and marker parameters match the extra constructor that Kotlin
            // generates for default arguments.
            localConstructor = FirebaseUnit::class.java.getDeclaredConstructor(String::class.java,
                Double::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        @Suppress("UNCHECKED_CAST")
        val params: Array<Any?> = arrayOfNulls<Any?>(6)
        @Suppress("UNCHECKED_CAST")
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        params[0] = id
        @Suppress("UNCHECKED_CAST")
        if (floor == null) {
            throw Util.missingProperty("floor", "floor", reader)
        }
        params[1] = floor
        @Suppress("UNCHECKED_CAST")
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        params[2] = type
        params[3] = btype
        // Example: {"id":"a","floor":1.5,"type":"t"} passes mask -1. Bit 3 is still set, so btype
        // takes its default and params[3] is ignored.
        params[4] = mask
        // The marker slot is only there to tell this constructor apart from the primary one, so
        // null is passed.
        params[5] = null

        @Suppress("UNCHECKED_CAST")
        return localConstructor.newInstance(*params)
    }

    /**
     * Always writes all four keys in a fixed order. Any null value_ is rejected rather than
     * written.
     */
    public override fun toJson(writer: JsonWriter, value_: FirebaseUnit?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("floor")
        doubleAdapter.toJson(writer, value_.floor)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("btype")
        nullableIntAdapter.toJson(writer, value_.btype)
        writer.endObject()
    }
}
