/*
 * Relays any posted object to current subscribers through a thread-serialized PublishSubject;
 * subscribers filter by class with ofType, and earlier events are not replayed.
 */
package co.tallato.helpers

import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.Subject

class RxEventBus {
  private val subject: Subject<Any, Any> = PublishSubject.create<Any>().toSerialized()

  private fun observeEvents(): Observable<Any> {
    return subject
  }

  fun postEvent(event: Any) {
    subject.onNext(event)
  }

  fun <T> observeEvents(eventClass: Class<T>): Observable<T> {
    return observeEvents().ofType(eventClass)
  }
}
