package com.meltatec.client.android.sdk.collection.collectors.elements

/**
 * Carries one element event before it is wrapped into an ElementEventModel with context, id and
 * timestamp.
 */
class ElementEventData(val type: ElementEventType,
                       /**
                        * Unique hash code of the view with any type of element.
                        */
                       val hash: Int,
                       /** length of element value*/
                       val length: Int,
                       /**
                        * Value of input element.
                        */
                       val elementValue: String
)
