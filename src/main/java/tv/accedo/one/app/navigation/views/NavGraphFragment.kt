package tv.accedo.one.app.navigation.views

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment

/**
 * Special implementation of [NavHostFragment] that allows an initial [NavGraph]
 * to be passed via [create].
 */
class NavGraphFragment : NavHostFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The following arguments are set in [create].
        val graphId = arguments?.getInt(GRAPH_ID) ?: 0
        // getInt returns 0 for a missing key, so 0 means either not set or no arguments at all.
        val startDestinationId = arguments?.getInt(START_DESTINATION_ID) ?: 0
        val startDestinationArgs = arguments?.getBundle(START_DESTINATION_ARGS)
        // With a graph id of 0, no graph is set here.
        if (graphId != 0) {
            navController.navInflater.inflate(graphId).let {
                // A start destination of 0 keeps the one declared in the graph.
                if (startDestinationId != 0) {
                    it.setStartDestination(startDestinationId)
                }

                // The graph is set after its start destination is changed, so startDestinationArgs
                // reach the chosen start.
                navController.setGraph(it, startDestinationArgs)
            }
        }
    }

    companion object {

        const val GRAPH_ID = "tv.accedo.one:graphId"

        const val START_DESTINATION_ID = "tv.accedo.one:startDestinationId"

        const val START_DESTINATION_ARGS = "tv.accedo.one:startDestinationArgs"
        /**
         * Creates an instance of [NavGraphFragment] using the given [NavGraph] as
         * the source for the [NavController] navigation graph.
         *
         * @param graphId Resource id of the navigation graph to inflate
         * @param startDestId The destination you want to start on. Leave 0 to use the default set
         * in the nav graph
         * @param startDestArgs Arguments to pass to the start destination of your graph
         */
        @JvmStatic
        fun create(
            graphId: Int,
            startDestId: Int,
            startDestArgs: Bundle? = null
        ): NavGraphFragment {
            val bundle = Bundle().apply {
                putInt(GRAPH_ID, graphId)
                putInt(START_DESTINATION_ID, startDestId)
                // A null startDestArgs is stored as null, and onCreate reads it back as null
                // arguments.
                putBundle(START_DESTINATION_ARGS, startDestArgs)
            }

            return NavGraphFragment().apply {
                arguments = bundle
            }
        }
    }
}
