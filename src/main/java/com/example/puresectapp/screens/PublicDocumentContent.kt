package com.example.puresectapp.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.puresectapp.R
import com.example.puresectapp.model.DocumentType
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting

/**
 * The list body shared by the public and private document screens. PublicDocument filters, sorts
 * and pages; this shows the given page and reports search, sort and page changes through the
 * setters. A tap opens the document's detail for the given type.
 */
@Composable
fun PublicDocumentContent(
    documents: List<Document>,
    totalPages: Int,
    searchQuery: String,
    sortBy: String,
    currentPage: Int,
    onSearchChange: (String) -> Unit,
    onSortChange: (String) -> Unit,
    onPageChange: (Int) -> Unit,
    paddingValues: PaddingValues,
    type: DocumentType
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp)
    ) {
        Text(
            text = if (type == DocumentType.PRIVATE) "Private documents" else "Public documents",
            style = MaterialTheme.typography.titleMedium
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = searchQuery,
                // A new query starts again from the first page, which always exists.
                onValueChange = { onSearchChange(it); onPageChange(1) },
                modifier = Modifier.weight(1f),
                label = { Text("Search by title") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true
            )
            Spacer(modifier = Modifier.width(8.dp))
            DropdownMenuSort(sortBy, onSortChange)
        }
        // The page scrolls on its own, so the paging row below stays in view.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            if (documents.isEmpty()) {
                Text("No documents found.", color = Color.Gray)
            }
            documents.forEach { doc ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { ScreensRouting.navigateTo(Screen.DocumentDetail(doc.id, type)) }
                ) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(doc.title, fontWeight = FontWeight.Bold)
                        Text("${doc.subject} · ${doc.publishDate}", color = Color.Gray)
                    }
                }
            }
        }
        if (totalPages > 0) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.primary))
                Button(onClick = { onPageChange(currentPage - 1) }, enabled = currentPage > 1, colors = colors) {
                    Text("Previous")
                }
                Text("Page $currentPage of $totalPages")
                Button(onClick = { onPageChange(currentPage + 1) }, enabled = currentPage < totalPages, colors = colors) {
                    Text("Next")
                }
            }
        }
    }
}
