package model

/**
 * One riddle of res/raw/data.json.
 */
data class Question(val question: String, val answer: String, val pkg: String)
