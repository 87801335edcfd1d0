/*
 * Defines the closed set of destinations the app can show. Most are singletons; the data-class
 * destinations carry what their screen needs, such as a chosen type string, a document type with
 * optional prefill, or a record id and type.
 */
package com.example.puresectapp.navigation

import com.example.puresectapp.model.DocumentType
import com.example.puresectapp.screens.CreatingDocument

sealed class Screen {
    object Login : Screen()
    object Dashboard : Screen()
    object Documents : Screen()
    object CardsSection : Screen()
    object KycScreenSetting : Screen()
    data class AddBankAccount(val selectedType: String) : Screen()
    object UpiSection : Screen()
    object BankAccounts : Screen()
    object Profile : Screen()
    object Settings : Screen()
    object NotificationSetting : Screen()
    object GeneralSetting : Screen()
    object TermsAndCondition : Screen()
    object PublicDocument : Screen()
    object PrivateDocument : Screen()
    object PublicAccount : Screen()
    object GetAllKycDetail : Screen()
    object EditProfile : Screen()
    object AllInvoices : Screen()
    object Bills : Screen()
    /**
     * prefill defaults to null, so the create form opens empty unless an existing CreatingDocument
     * is passed in.
     */
    data class CreateDocument(val documentType: DocumentType, val prefill: CreatingDocument? = null) : Screen()

    data class DocumentDetail(val id: Int, val type: DocumentType) : Screen()
}
