/*
 * Concrete, mutable classes behind the interfaces of com.tickaroo.apimodel, with every property
 * starting as null or false. Nested values are declared with interface types, such as Screen.items
 * as Array<IAbstractRow>. ApiTypeAdapterFactory therefore turns each of them into a class of this
 * package, or of its analytics package, by the value's `_type`. Refs go whole into argument
 * bundles, which the Serializable base allows.
 */
package com.tickaroo.apimodel.android

import com.tickaroo.apimodel.*
import com.tickaroo.apimodel.analytics.IEvent
import com.tickaroo.rubik.ui.write.IDialogDescriptor
import java.io.Serializable

// The classes of the API model. Each object carries `_type`, the simple name of its class, so that
// the API client reads it back as that class; all of them travel in intents and bundles.

abstract class ApiObject : IApiObject, Serializable {
    /**
     * This runs for each instance, so every subclass reports its own simple name; for example, a
     * new TickerRef carries "TickerRef". Renaming a class, or moving it out of this package,
     * changes which class ApiTypeAdapterFactory finds for that name.
     */
    override val _type: String? = javaClass.simpleName
}

class TickerRef : ApiObject(), ITickerRef {
    override var tickerId: String? = null
}

/**
 * A CommentsRef is also an ITickerRef, so it passes every `is ITickerRef` check. Code that must
 * tell the two apart has to test ICommentsRef first.
 */
class CommentsRef : ApiObject(), ICommentsRef {
    override var tickerId: String? = null
}

class ReporterHomeRef : ApiObject(), IReporterHomeRef {
    override var sportstypes: Array<String>? = null
}

class ReporterTickerListRef : ApiObject(), IReporterTickerListRef {
    override var id: String? = null
    override var title: String? = null
}

class ReporterMediaSlideshowRef : ApiObject(), IReporterMediaSlideshowRef {
    override var refid: String? = null
    override var reftype: String? = null
    override var mediaId: String? = null
}

class SupportPageRef : ApiObject(), ISupportPageRef {
    override var url: String? = null
    override var isInternal = false
    override var title: String? = null
}

class CreateTickerRef : ApiObject(), ICreateTickerRef {
    override var sportstype: String? = null
    override var title: String? = null
}

/**
 * When the ref handler opens no screen for this ref, TikCommonFragment.startIntent runs this
 * action instead.
 */
class ActionRef : ApiObject(), IActionRef {
    override var action: IAbstractAction? = null
}

/**
 * This implements IRubikActionRef, not IActionRef, so the startIntent fallback that runs an
 * ActionRef's action does not reach it.
 */
class RubikActionRef : ApiObject(), IRubikActionRef {
    override var action: IRubikAction? = null
}

/**
 * Base of every action class. Both follow-up lists start as null rather than empty, so readers
 * check for null before iterating.
 */
abstract class AbstractAction : ApiObject(), IAbstractAction {
    override var sucessActions: Array<IAbstractAction>? = null
    override var failureActions: Array<IAbstractAction>? = null
}

/** A drawer or toolbar item that opens its ref. */
class RefMenuAction : AbstractAction(), IMenuAction, IReferable {
    override var title: String? = null
    override var icon: String? = null
    /**
     * A RefMenuAction is IReferable and none of the earlier types, so it reaches the IReferable
     * branch of TikCommonFragment.triggerAction, which opens this ref when it is not null.
     */
    override var ref: IAbstractRef? = null
}

class LogoutAction : AbstractAction(), IMenuAction, ILogoutAction {
    override var title: String? = null
    override var icon: String? = null
}

class LoginAction : AbstractAction(), ILoginAction

class ShareData : ApiObject(), IShareData {
    override var title: String? = null
    override var url: String? = null
}

class TrackAction : AbstractAction(), ITrackAction {
    /**
     * TikCommonFragment.triggerAction hands this event to the presenter's track only when it is
     * not null.
     */
    override var event: IEvent? = null
}

class RubikAction : AbstractAction(), IRubikAction {
    override var id: String? = null
    /**
     * This is declared as the IDialogDescriptor interface, so Gson reads it through
     * ApiTypeAdapterFactory, which picks Dialog for a `_type` of "Dialog".
     */
    override var confirm: IDialogDescriptor? = null
}

/**
 * TikCommonFragment.showDialog turns each null text of this descriptor into an empty string before
 * it builds the dialog.
 */
class Dialog : ApiObject(), IDialogDescriptor {
    override var title: String? = null
    override var message: String? = null
    override var okButtonTitle: String? = null
    override var cancelButtonTitle: String? = null
}

class PostAction : AbstractAction(), IPostAction {
    override var url: String? = null
    /**
     * PostAction, like LogoutAction, matches no branch of TikCommonFragment.triggerAction, so that
     * method does nothing with it.
     */
    override var data: String? = null
}

class GetAction : AbstractAction(), IGetAction {
    override var url: String? = null
}

class AnchorAction : AbstractAction(), IAnchorAction {
    override var anchor: String? = null
}

class RefreshAction : AbstractAction(), IRefreshAction {
    override var url: String? = null
}

class FollowAction : AbstractAction(), IFollowAction {
    override var title: String? = null
    override var icon: String? = null
    override var url: String? = null
}

class CommentsAction : AbstractAction(), ICommentsAction {
    /**
     * Opened by the IReferable branch of TikCommonFragment.triggerAction.
     */
    override var ref: IAbstractRef? = null
}

class Menu : ApiObject(), IMenu {
    override var header: IMenuHeader? = null
    override var items: Array<IMenuAction>? = null
}

class MenuHeader : ApiObject(), IMenuHeader {
    override var image: IImage? = null
    override var title: String? = null
    override var subtitle: String? = null
}

class Image : ApiObject(), IImage {
    override var imageUrl: String? = null
}

class MediaSelect : ApiObject(), IMediaSelect {
    override var id: String? = null
    override var initialMediaType: String? = null
    override var allowedMediaTypes: Array<String>? = null
    override var allowsMultiSelect = false
}

/**
 * Open so that the ticker, slideshow and popover-form screens share its fields; each subclass's
 * `_type` names the subclass, not Screen.
 */
open class Screen : ApiObject(), IScreen {
    override var title: String? = null
    override var items: Array<IAbstractRow>? = null
    override var inputs: Array<IAbstractInput>? = null
    override var actions: Array<IAbstractAction>? = null
    override var menu: IMenu? = null
}

class TickerShowScreen : Screen(), ITickerShowScreen {
    override var scoreboard: IScoreboard? = null
}

class SlideshowScreen : Screen(), ISlideshowScreen

/** A form that the server answers to an interaction; it opens over the screen. */
class PopoverForm : Screen()

class Scoreboard : ApiObject(), IScoreboard {
    override var homeTeam: String? = null
    override var awayTeam: String? = null
    override var score: String? = null
}

abstract class AbstractRow : ApiObject(), IAbstractRow {
    override var id: String? = null
    override var _sort: String? = null
}

class ButtonRow : AbstractRow(), IButtonRow {
    override var title: String? = null
    override var ref: IAbstractRef? = null
}

class TextRow : AbstractRow(), ITextRow {
    override var title: String? = null
    override var text: String? = null
    override var ref: IAbstractRef? = null
}

class MediaRow : AbstractRow(), IMediaRow {
    override var image: IImage? = null
    override var caption: String? = null
}

class LoadMoreRow : AbstractRow(), ILoadMoreRow {
    override var title: String? = null
    override var action: IAbstractAction? = null
}

class CommentRow : AbstractRow(), ICommentRow {
    override var userId: String? = null
    override var userName: String? = null
    override var text: String? = null
    override var image: IImage? = null
}

class EmptyMessageRow : AbstractRow(), IEmptyMessageRow {
    override var message: String? = null
    override var image: IImage? = null
}

class KeyboardInput : ApiObject(), IKeyboardInput {
    override var id: String? = null
    override var text: String? = null
    override var hint: String? = null
}

class PullToRefreshInput : ApiObject(), IPullToRefreshInput {
    override var id: String? = null
}

class Sportstype : ApiObject(), ISportstype {
    override var id: String? = null
    override var title: String? = null
    override var isWritable = false
}
