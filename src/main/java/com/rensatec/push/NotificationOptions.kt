/*
 * Models the options of one notification, read from or written to JSON through Gson, where each
 * property maps to the key in its SerializedName. Every property is nullable, so any key may be
 * absent. Builder collects values one setter call at a time, and build turns them into an
 * immutable instance. Push carries that instance alongside its data map. rawMessage is kept only
 * in memory and does not pass through JSON.
 */
package com.rensatec.push

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * JSON keys mix styles: the localization keys use snake_case, such as title_loc_key, while
 * channelId and clickAction stay camelCase, so changing a SerializedName value changes which JSON
 * key is matched. Gson skips transient fields by default, so rawMessage is neither written to JSON
 * nor read from it.
 */
@Keep
data class NotificationOptions(
    @SerializedName("title")
    val title: String?,

    @SerializedName("title_loc_key")
    val titleLocKey: String?,

    @SerializedName("title_loc_args")
    val titleLocArgs: List<String>?,

    @SerializedName("content")
    val content: String?,

    @SerializedName("body_loc_key")
    val bodyLocKey: String?,

    @SerializedName("body_loc_args")
    val bodyLocArgs: List<String>?,

    @SerializedName("icon")
    val icon: String?,

    @SerializedName("channelId")
    val channelId: String?,

    @SerializedName("clickAction")
    val clickAction: String?,

    @SerializedName("color")
    val color: String?,

    @SerializedName("link")
    val link: android.net.Uri?,

    @SerializedName("sound")
    val sound: String?,

    @SerializedName("tag")
    val tag: String?,

    @Transient
    val rawMessage: RawMessage?
) {
    /**
     * Setters return Unit rather than the builder, so calls cannot be chained; each value is set
     * in its own statement before build is called.
     */
    class Builder {
        /**
         * Every builder field starts as null, so any value not set before build stays null in the
         * resulting NotificationOptions.
         */
        private var title: String? = null
        private var titleLocKey: String? = null
        private var titleLocArgs: List<String>? = null
        private var content: String? = null
        private var bodyLocKey: String? = null
        private var bodyLocArgs: List<String>? = null
        private var icon: String? = null
        private var channelId: String? = null
        private var clickAction: String? = null
        private var color: String? = null
        private var link: android.net.Uri? = null
        private var sound: String? = null
        private var tag: String? = null
        private var rawMessage: RawMessage? = null

        fun setTitle(title: String?) {
            this.title = title
        }

        fun setTitleLocKey(titleLocKey: String?) {
            this.titleLocKey = titleLocKey
        }

        fun setTitleLocArgs(titleLocArgs: List<String>?) {
            this.titleLocArgs = titleLocArgs
        }

        fun setContent(content: String?) {
            this.content = content
        }

        fun setBodyLocKey(bodyLocKey: String?) {
            this.bodyLocKey = bodyLocKey
        }

        fun setBodyLocArgs(bodyLocArgs: List<String>?) {
            this.bodyLocArgs = bodyLocArgs
        }

        fun setIcon(icon: String?) {
            this.icon = icon
        }

        fun setChannelId(channelId: String?) {
            this.channelId = channelId
        }

        fun setClickAction(clickAction: String?) {
            this.clickAction = clickAction
        }

        fun setColor(color: String?) {
            this.color = color
        }

        fun setLink(link: android.net.Uri?) {
            this.link = link
        }

        fun setSound(sound: String?) {
            this.sound = sound
        }

        fun setTag(tag: String?) {
            this.tag = tag
        }

        fun setRawMessage(rawMessage: RawMessage?) {
            this.rawMessage = rawMessage
        }

        /**
         * The getters with the 2 suffix read back the builder's current values without building;
         * for example, getTitle2 returns null until setTitle has been called.
         */
        fun getTitle2(): String? = title
        fun getTitleLocKey2(): String? = titleLocKey
        fun getTitleLocArgs2(): List<String>? = titleLocArgs
        fun getContent2(): String? = content
        fun getBodyLocKey2(): String? = bodyLocKey
        fun getBodyLocArgs2(): List<String>? = bodyLocArgs
        fun getIcon2(): String? = icon
        fun getChannelId2(): String? = channelId
        fun getClickAction2(): String? = clickAction
        fun getColor2(): String? = color
        fun getLink2(): android.net.Uri? = link
        fun getSound2(): String? = sound
        fun getTag2(): String? = tag
        fun getRawMessage2(): RawMessage? = rawMessage

        /**
         * Copies the current field values into a new NotificationOptions. The builder keeps its
         * state, so build can be called again, and later setter calls do not change instances
         * already built. List and Uri references are passed through as they are, not copied.
         */
        fun build(): NotificationOptions {
            return NotificationOptions(
                title = title,
                titleLocKey = titleLocKey,
                titleLocArgs = titleLocArgs,
                content = content,
                bodyLocKey = bodyLocKey,
                bodyLocArgs = bodyLocArgs,
                icon = icon,
                channelId = channelId,
                clickAction = clickAction,
                color = color,
                link = link,
                sound = sound,
                tag = tag,
                rawMessage = rawMessage
            )
        }
    }

    /**
     * Declared empty; it gives NotificationOptions.Companion as a receiver for companion extension
     * functions.
     */
    companion object
}
