package unnamed

import com.cydaza.ironbox.mvp.model.bean.PrivateTextType
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson adapter for [PrivateTextType] in note backups: written as the constant's name, read back
 * from a name or from an ordinal; anything unknown reads as OTHERS, so a backup made by a newer
 * version with more types still restores.
 */
class JsonTypeAdapter : TypeAdapter<PrivateTextType>() {

    override fun write(out: JsonWriter, value: PrivateTextType?) {
        if (value == null) out.nullValue() else out.value(value.name)
    }

    override fun read(reader: JsonReader): PrivateTextType {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                PrivateTextType.OTHERS
            }
            JsonToken.NUMBER -> PrivateTextType.values().getOrElse(reader.nextInt()) { PrivateTextType.OTHERS }
            else -> {
                val name = reader.nextString()
                PrivateTextType.values().firstOrNull { it.name == name } ?: PrivateTextType.OTHERS
            }
        }
    }
}
