/*
 * Shows a searchable, sortable, paged list of documents inside the dashboard drawer.
 * PublicDocument keeps the search text, sort key and page number as remembered state. It derives a
 * filtered and sorted list from them and cuts one page of seven from that list. It hands that
 * page, the page count and setter lambdas to PublicDocumentContent. DropdownMenuSort offers the
 * same three sort strings the sorting code matches on and reports a pick through its callback.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.example.puresectapp.R
import com.example.puresectapp.model.DocumentType
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.example.puresectapp.viewmodel.AuthViewModel

// ✅ Sample document data
val sampleDocuments = mutableStateListOf(
    Document(1, "Public Doc 1", "Public Notice", "This is the body of Public Doc 1", "Admin", "2024-01-01"),
    Document(2, "Noc Doc 2", "NOC", "This is the body of NOC Doc 2", "Admin", "2024-02-01"),
    Document(3, "Aadhar Doc 3", "Aadhar", "This is the body of Aadhar Doc 3", "Admin", "2024-03-01"),
    Document(4, "Public Doc 4", "Public Info", "This is the body of Public Doc 4", "Admin", "2024-04-01"),
    Document(5, "Public Doc 5", "General Info", "This is the body of Public Doc 5", "Admin", "2020-05-01"),
    Document(6, "Public Doc 6", "Updates", "This is the body of Public Doc 6", "Admin", "2024-06-01"),
    Document(7, "Public Doc 7", "Notice", "This is the body of Public Doc 7", "Admin", "2022-01-01"),
    Document(8, "Noc Doc 8", "NOC", "This is the body of NOC Doc 8", "Admin", "2021-09-01"),
    Document(9, "Aadhar Doc 9", "Aadhar", "This is the body of Aadhar Doc 9", "Admin", "2020-11-11"),
    Document(10, "Final Doc 10", "Final Summary", "This is the body of Final Doc 10", "Admin", "2024-06-01"),

    // 10 More: Some with duplicate titles but different descriptions
    Document(11, "Public Doc 1", "Public Notice", "Duplicate entry of Public Doc 1", "Admin", "2024-01-01"),
    Document(12, "Noc Doc 2", "NOC", "Duplicate entry of NOC Doc 2", "Admin", "2024-02-01"),
    Document(13, "Aadhar Doc 3", "Aadhar", "Duplicate entry of Aadhar Doc 3", "Admin", "2024-03-01"),
    Document(14, "Public Doc 4", "Public Info", "Duplicate entry of Public Doc 4", "Admin", "2024-04-01"),
    Document(15, "Kublic Doc 5", "Misc", "Body of Kublic Doc 5", "Admin", "2020-05-01"),
    Document(16, "Jublic Doc 6", "Misc", "Body of Jublic Doc 6", "Admin", "2024-06-01"),
    Document(17, "Tomy Doc 7", "Other", "Body of Tomy Doc 7", "Admin", "2022-01-01"),
    Document(18, "Noc Doc 8", "NOC", "Second NOC Doc 8", "Admin", "2021-09-01"),
    Document(19, "Aadhar Doc 9", "Aadhar", "Second Aadhar Doc 9", "Admin", "2020-11-11"),
    Document(20, "Final Doc 10", "Final", "Second Final Doc 10", "Admin", "2024-06-01")
)


/**
 * The documents parameter defaults to the shared sampleDocuments list, and type is only passed
 * through to PublicDocumentContent.
 */
@Composable
fun PublicDocument(viewModel: AuthViewModel, documents: List<Document> = sampleDocuments, type: DocumentType = DocumentType.PUBLIC) {

    // State for search and sort
    var searchQuery by remember { mutableStateOf("") }
    // Only the exact strings "Title" and "Date" change the order; "None" or any other value keeps
    // the filtered list in its source order.
    var sortBy by remember { mutableStateOf("None") }
    // Page numbers are 1-based, so page 1 maps to a drop offset of 0.
    var currentPage by remember { mutableStateOf(1) }
    val documentsPerPage = 7

    // Filtering and sorting logic
    val filteredDocs = remember(searchQuery, sortBy) {
        var filtered = documents.filter {
            // An empty query matches every title, because any string contains the empty string.
            it.title.contains(searchQuery, ignoreCase = true)
        }
        // sortedBy is stable, so same-title duplicates such as ids 1 and 11 keep their source
        // order. Dates compare as strings, so "2020-05-01" sorts before "2024-01-01".
        when (sortBy) {
            "Title" -> filtered = filtered.sortedBy { it.title }
            "Date" -> filtered = filtered.sortedBy { it.publishDate }
        }
        filtered
    }

    // Ceiling division: 20 matches give (20 + 6) / 7 = 3 pages, and 0 matches give 0 pages.
    val totalPages = ((filteredDocs.size + documentsPerPage - 1) / documentsPerPage)
    // With 20 matches, page 3 drops 14 and takes the remaining 6.
    val paginatedDocs = filteredDocs.drop((currentPage - 1) * documentsPerPage).take(documentsPerPage)


    // The drawer supplies onMenuClick, which is passed to the top bar.
    DashboardDrawer(viewModel) { onMenuClick ->

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)

            ,

            contentAlignment = Alignment.TopStart
        ) {
            // The three setter lambdas write into this composable's state, so a change made in the
            // content area recomposes this screen and recomputes the page.
            Scaffold(

                topBar = {

                    PublicDocumentTopBar(onMenuClick)

                },


                content = { paddingValues ->
                    PublicDocumentContent(paginatedDocs , totalPages , searchQuery , sortBy , currentPage, { searchQuery = it }, { sortBy = it }, { currentPage = it }, paddingValues, type)
                }



            )

        }

        // Pressing system back on this screen always routes to the Dashboard screen.
        SystemBackButtonHandler {
            ScreensRouting.navigateTo(Screen.Dashboard)
        }

    }




}
@Composable
fun DropdownMenuSort(selected: String, onSelect: (String) -> Unit) {
    // The expanded flag is local to this menu; a dismiss or any item click sets it back to false.
    var expanded by remember { mutableStateOf(false) }
Box(
    modifier = Modifier,
    contentAlignment = Alignment.TopStart,

    ){



    Button(

        onClick =  {expanded = true },
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(R.color.primary)),
    ) { Text("Sort: $selected") }

    DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }
        ,
        modifier = Modifier.background(Color(0xFFF1F1F1))
    ) {

        // Picking an item calls onSelect first and then closes the menu.
        listOf("None", "Title", "Date").forEach {
            DropdownMenuItem(

                text = { Text(it) },
                onClick = {
                    onSelect(it)

                    expanded = false
                }
            )
        }
    }



}}
