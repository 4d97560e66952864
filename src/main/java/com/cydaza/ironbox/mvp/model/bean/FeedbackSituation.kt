/*
 * A list of FeedbackSituationItem entries under its own named type.
 */
package com.cydaza.ironbox.mvp.model.bean

import java.util.ArrayList

class FeedbackSituation : ArrayList<FeedbackSituationItem>()
