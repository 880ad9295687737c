package app.channel

import statistics.Statistics

/** The statistics module of the channel, loaded by class name; null when the channel has none. */
object StatisticsFactory {
    private val instance: Statistics? by lazy {
        val className = AppConfig.getChannel().statisticsClass ?: return@lazy null
        try {
            Class.forName(className).getDeclaredConstructor().newInstance() as Statistics
        } catch (e: ReflectiveOperationException) {
            null
        } catch (e: ClassCastException) {
            null
        }
    }

    fun getStatistics(): Statistics? = instance
}
