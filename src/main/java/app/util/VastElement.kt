package app.util

import org.xmlpull.v1.XmlPullParser

/**
 * One element of a VAST document, read whole from its start tag, on which [parser] stands, to
 * its end tag.
 */
class VastElement(parser: XmlPullParser, val depth: Int) {
    val name: String = parser.name

    val attributes: Map<String, String> =
        (0 until parser.attributeCount).associate { parser.getAttributeName(it) to parser.getAttributeValue(it) }

    val children = ArrayList<VastElement>()

    val text: String

    init {
        val builder = StringBuilder()
        var event = parser.next()
        while (event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                children.add(VastElement(parser, depth + 1))
            } else if (event == XmlPullParser.TEXT) {
                builder.append(parser.text)
            }
            event = parser.next()
        }
        text = builder.toString().trim()
    }
}

object TagMatcher {
    fun matches(name: String?, tag: String): Boolean = name == tag
}
