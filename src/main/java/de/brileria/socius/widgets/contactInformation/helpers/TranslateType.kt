package de.brileria.socius.widgets.contactInformation.helpers

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.brileria.socius.data.DataType

/** The word for a type that has one, else the label, else nothing. */
@Composable
fun translateType(type: DataType?, label: String?): String =
    type?.let { stringResource(it.resource) } ?: label.orEmpty()
