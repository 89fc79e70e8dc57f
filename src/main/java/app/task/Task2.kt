/*
 * Declares a task with a suspending execute that takes an owner and a non-suspending cancel that
 * takes data.
 */
package app.task

interface Task2 {
    suspend fun execute(owner: Any?)
    fun cancel(data: Any?)
}
