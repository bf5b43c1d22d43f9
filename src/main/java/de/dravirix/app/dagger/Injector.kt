/*
 * Reading the component before setApplicationComponent runs throws, because the lateinit field is
 * still unset.
 */
package de.dravirix.app.dagger

/**
 * Holds the application's Dagger component, which the Application builds at start.
 */
object Injector {

    private lateinit var applicationComponent: ApplicationComponent

    fun getApplicationComponent(): ApplicationComponent = applicationComponent

    fun setApplicationComponent(component: ApplicationComponent) {
        applicationComponent = component
    }
}
