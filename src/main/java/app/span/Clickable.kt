package app.span

/** Marks the spans that the editor dispatches taps to (links and images). */
interface Clickable
