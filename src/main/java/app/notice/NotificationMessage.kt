/*
 * Holds one notification message that Gson fills from the JSON key in each c annotation.
 */
package app.notice

import com.google.gson.annotations.SerializedName as c

/**
 * 消息
 */
class NotificationMessage {
    @c("id")
    var messageId: Long = 0
        private set

    /**
     * Title, date, action and isRead are private with no accessor, so outside code cannot read
     * them.
     */
    @c("title")
    private val title: String? = null

    @c("date")
    private val date: String? = null

    @c("action")
    private val action: String? = null

    @c("is_read")
    private val isRead = 0

    @c("time")
    val time: String? = null

    @c("description")
    val description: String? = null

    @c("screenshot")
    val screenshots: ArrayList<String>? = null

    @c("reply")
    val reply: String? = null
}
