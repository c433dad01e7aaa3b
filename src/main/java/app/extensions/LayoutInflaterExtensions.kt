package app.extensions

import android.content.Context
import android.view.LayoutInflater

/**
 * The inflater of this context (LayoutInflater.from), e.g. for inflating list items with the
 * parent's context so they get its theme.
 */
val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)
