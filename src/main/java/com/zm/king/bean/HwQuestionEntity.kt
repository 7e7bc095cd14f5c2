package com.zm.king.bean

/** One entry of the question assets; the keys there are these field names. */
data class HwQuestionEntity(
    var id: Int = 0,
    var question: String? = null,
    var a: String? = null,
    var b: String? = null,
    var c: String? = null,
    var d: String? = null,
    var answer: String? = null,
    var desc: String? = null
)
