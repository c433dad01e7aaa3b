package app.ui.util

import cj.e_2
import oq.r_2

/**
 * When no factory is found for r_2, none is added and the builder stays as it was.
 */
fun e_2.a_2.applyPlugin(): e_2.a_2 {
    return c(object : cj.a_2() {
        override fun i(builder: cj.k_2.a_2) {
            // Swap an existing span factory for r_2 nodes with one that draws no underline
            if (builder.c(r_2::class.java) != null) {
                builder.a(r_2::class.java) { _, _ ->
                    NoUnderlineSpan()
                }
            }
        }
    })
}
